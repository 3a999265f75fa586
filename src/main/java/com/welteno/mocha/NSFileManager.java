package com.welteno.mocha;

import com.welteno.mocha.support.Globals;
import com.welteno.mocha.support.Out;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File system operations on paths. A failed operation returns false or null and, when an Out is
 * given, puts an NSError in it: one in Globals.kMochaDomain with a file manager code, or, for a Java
 * exception, one in Globals.kNSErrorJavaExceptionDomain that holds the exception.
 */
public class NSFileManager {

	private static final NSFileManager gDefaultManager = new NSFileManager();

	private NSFileManager() {
	}

	public static NSFileManager defaultManager() {
		return gDefaultManager;
	}

	/**
	 * Creates the directory and any missing parents. False if nothing was made, including when
	 * the directory already exists.
	 */
	public boolean createDirectoryAtPath(String path) {
		return new File(path).mkdirs();
	}

	public boolean fileExistsAtPath(String path) {
		return new File(path).exists();
	}

	/**
	 * True only if the path exists and is a directory.
	 */
	public boolean fileExistsAtPathAndIsDirectory(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * Moves or renames the item; false if the file system refuses, for example across devices.
	 */
	public boolean moveItemAtPathToPath(String sourcePath, String destinationPath) {
		return new File(sourcePath).renameTo(new File(destinationPath));
	}

	/**
	 * Copies the file at sourcePath to destinationPath, replacing any file there.
	 */
	public boolean copyItemAtPathToPathAndError(String sourcePath, String destinationPath, Out<NSError> error) {
		if (!new File(sourcePath).exists()) {
			return fail(error, Globals.kNSFileManagerPathDoesNotExistErrorCode, "Path does not exist: " + sourcePath);
		}
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(sourcePath);
			output = new FileOutputStream(destinationPath);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.close();
			output = null;
			return true;
		} catch (IOException e) {
			return fail(error, e);
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 * The names of the items in the directory, without their paths; null on failure.
	 */
	public String[] contentsOfDirectoryAtPathAndError(String path, Out<NSError> error) {
		File directory = new File(path);
		if (!directory.exists()) {
			fail(error, Globals.kNSFileManagerPathDoesNotExistErrorCode, "Path does not exist: " + path);
			return null;
		}
		String[] names = directory.list();
		if (names == null) {
			fail(error, Globals.kNSFileManagerPathIsNotDirectoryErrorCode, "Path is not a readable directory: " + path);
		}
		return names;
	}

	/**
	 * Removes a file, or a directory with everything in it. A symbolic link is removed itself; what
	 * it points to is left alone.
	 */
	public boolean removeItemAtPathAndError(String path, Out<NSError> error) {
		File item = new File(path);
		if (!item.exists()) {
			return fail(error, Globals.kNSFileManagerPathDoesNotExistErrorCode, "Path does not exist: " + path);
		}
		try {
			return removeItem(item, error);
		} catch (IOException e) {
			return fail(error, e);
		}
	}

	private boolean removeItem(File item, Out<NSError> error) throws IOException {
		boolean isDirectory = item.isDirectory() && !isSymbolicLink(item);
		if (isDirectory) {
			File[] children = item.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!removeItem(child, error)) {
						return false;
					}
				}
			}
		}
		if (item.delete()) {
			return true;
		}
		return fail(error,
				isDirectory ? Globals.kNSFileManagerDeleteDirectoryErrorCode : Globals.kNSFileManagerDeleteItemErrorCode,
				(isDirectory ? "Directory not deleted: " : "Item not deleted: ") + item.getPath());
	}

	/**
	 * True if the last part of the path is a symbolic link: resolving the path then differs from
	 * resolving only its parent.
	 */
	private static boolean isSymbolicLink(File file) throws IOException {
		File parent = file.getParentFile();
		File inResolvedParent = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
		return !inResolvedParent.getCanonicalFile().equals(inResolvedParent.getAbsoluteFile());
	}

	/**
	 * Reports a failure in Globals.kMochaDomain and returns false.
	 */
	private static boolean fail(Out<NSError> error, int code, String reason) {
		if (error != null) {
			error.setValue(new NSError(Globals.kMochaDomain, code, reason, null));
		}
		return false;
	}

	/**
	 * Reports a Java exception in Globals.kNSErrorJavaExceptionDomain and returns false.
	 */
	private static boolean fail(Out<NSError> error, Exception exception) {
		if (error != null) {
			error.setValue(new NSError(Globals.kNSErrorJavaExceptionDomain,
					Globals.kNSErrorUnexpectedRuntimeException, exception.toString(), exception));
		}
		return false;
	}

	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// The copy's outcome is already decided.
			}
		}
	}
}
