package com.welteno.mocha.test;

import android.os.Environment;
import android.test.AndroidTestCase;

import com.welteno.mocha.NSError;
import com.welteno.mocha.NSFileManager;
import com.welteno.mocha.support.Out;

import java.io.File;

import junit.framework.Assert;

/**
 * Runs against fixed paths under /sdcard, so the device needs writable external storage. Several
 * tests reuse "/sdcard/NSFileManagerTestsSource" and "/sdcard/NSFileManagerTestsDestination", and
 * each test removes what it creates so the next test can create them again.
 */
public class NSFileManagerTests extends AndroidTestCase {

	protected void setUp() {
		NSFileManager fileManager = NSFileManager.defaultManager();
		// Removes only what an aborted earlier run of these tests may have left.
		fileManager.removeItemAtPathAndError("/sdcard/NSFileManagerTests",(Out<NSError>) null);
		fileManager.removeItemAtPathAndError("/sdcard/NSFileManagerTestsSource",(Out<NSError>) null);
		fileManager.removeItemAtPathAndError("/sdcard/NSFileManagerTestsDestination",(Out<NSError>) null);
	}
	
	public void testNSFileManagerDefaultManagerNotNull() throws Throwable {
		NSFileManager fileManager = NSFileManager.defaultManager();
		Assert.assertTrue("fileManager should not be null.",null != fileManager);
	}
	
	public void testNSFileManagerDefaultManagerIsSingleton() throws Throwable {
		NSFileManager fileManagerOne = NSFileManager.defaultManager();
		NSFileManager fileManagerTwo = NSFileManager.defaultManager();
		// This compares references, so defaultManager must return the same instance on every call,
		// not just an equal one.
		Assert.assertTrue("fileManager should be a singleton.",fileManagerTwo == fileManagerOne);			
	}

	public void testNSFileManagerCreateVerifyAndRemoveDirectoryAtPath() throws Throwable {
		
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		/////////////////////////////////////////////
		// verifying and creating the directory
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// create the temporary directory path
		String tmpDirectory = "/sdcard/NSFileManagerTests";
		
		// create the directory
		boolean directoryWasCreated = fileManager.createDirectoryAtPath(tmpDirectory);
		// createDirectoryAtPath reports the outcome as a boolean rather than throwing.
		Assert.assertTrue("directory should have been created.",true == directoryWasCreated);
		
		// validate the new directory exists
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectory);
		Assert.assertTrue("directory should exist.",true == directoryExists);
		
		// remove the directory
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectory,(Out<NSError>) null);
		Assert.assertTrue("directory should have been removed.",true == directoryWasRemoved);
		
		// validate the directory no longer exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectory);
		// A path that no longer exists gives false here, not an exception.
		Assert.assertTrue("directory should not exist.",false == directoryExists);
	}
	
	public void testNSFileManagerMoveFileFromOneToAnotherPath() throws Throwable {
		
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		/////////////////////////////////////////////
		// creating the source and destination directories
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// set the source temporary directory path
		String tmpDirectorySource = "/sdcard/NSFileManagerTestsSource";

		// create the directory
		boolean directoryWasCreated = fileManager.createDirectoryAtPath(tmpDirectorySource);
		Assert.assertTrue("directory should have been created.",true == directoryWasCreated);
		
		// validate the new directory exists
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		Assert.assertTrue("directory should exist.",true == directoryExists);
		
		// set the destination temporary directory path
		String tmpDirectoryDestination = "/sdcard/NSFileManagerTestsDestination";
		
		// create the directory
		directoryWasCreated = fileManager.createDirectoryAtPath(tmpDirectoryDestination);
		Assert.assertTrue("directory should have been created.",true == directoryWasCreated);
		
		// validate the new directory exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectoryDestination);
		Assert.assertTrue("directory should exist.",true == directoryExists);

		
		/////////////////////////////////////////////
		// create the source file and validate it exists
		
		// create the full file path
		String sourceFilePath = tmpDirectorySource + '/' + "sourceFile.txt";
		
		// create the file object
		File file = new File(sourceFilePath);
		
		// create the file
		boolean sourceFileWasCreated = file.createNewFile();
		// File.createNewFile returns false if the file already exists, so a sourceFile.txt left by
		// an aborted earlier run fails this assertion.
		Assert.assertTrue("source file should have been created.",true == sourceFileWasCreated);
		
		// verify the file exists
		boolean sourceFileExists = fileManager.fileExistsAtPath(sourceFilePath);
		// fileExistsAtPath is used for plain files; fileExistsAtPathAndIsDirectory is used only
		// where a directory is expected.
		Assert.assertTrue("source file should exist.",true == sourceFileExists);	
				
		
		/////////////////////////////////////////////
		// moving the source file to the destination path
		
		// set the moved file's path
		String movedFilePath = tmpDirectoryDestination + '/' + "movedFile.txt";
		
		// move the file to the destination path
		boolean fileWasMoved = fileManager.moveItemAtPathToPath(sourceFilePath, movedFilePath);
		// The target name differs from the source name, so the move also renames the file.
		Assert.assertTrue("source file should have been moved.",true == fileWasMoved);
		
		// validate the moved file exists
		boolean movedFileExists = fileManager.fileExistsAtPath(movedFilePath);
		Assert.assertTrue("moved file should exist.",true == movedFileExists);
		
		
		/////////////////////////////////////////////
		// removing both the source and destination paths
		
		// remove the source directory
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectorySource,(Out<NSError>) null);
		// After the move the source directory is empty, so this removal needs no recursion.
		Assert.assertTrue("source directory should have been removed.",true == directoryWasRemoved);
		
		// validate the directory no longer exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		Assert.assertTrue("tmpDirectorySource should not exist.",false == directoryExists);
		
		// remove the destination directory
		directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectoryDestination,(Out<NSError>) null);
		// The destination still holds movedFile.txt, so this passes only if
		// removeItemAtPathAndError deletes non-empty directories.
		Assert.assertTrue("destination directory should have been removed.",true == directoryWasRemoved);
		
		// validate the directory no longer exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectoryDestination);
		Assert.assertTrue("tmpDirectoryDestination should not exist.",false == directoryExists);
	}
	
	public void testNSFileManagerContentsOfDirectoryAtPath() throws Throwable {
		
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		/////////////////////////////////////////////
		// creating directories
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// set the temporary directory path
		String tmpDirectorySource = Environment.getExternalStorageDirectory().getPath() + "/tmp";
		// The result is ignored, so the test continues whether or not the directory already
		// existed. The path comes from the platform's external storage directory instead of being
		// hard-coded.
		fileManager.createDirectoryAtPath(tmpDirectorySource);

		// stooges
		fileManager.createDirectoryAtPath(tmpDirectorySource + '/' + "larry.txt");
		fileManager.createDirectoryAtPath(tmpDirectorySource + '/' + "curly.txt" );		
		fileManager.createDirectoryAtPath(tmpDirectorySource + '/' + "moe.txt" );		
			
		// get the contents of the directory
		String[] stooges = fileManager.contentsOfDirectoryAtPathAndError(tmpDirectorySource, (Out<NSError>) null);
		
		// validate that the contents returned
		Assert.assertTrue("contentsOfDirectoryAtPath should return greater than 2",2 < stooges.length);
			
		/////////////////////////////////////////////
		// removing the temp directory
		fileManager.removeItemAtPathAndError(tmpDirectorySource,(Out<NSError>) null);
		
		// validate the directory no longer exists
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		// The removal above targets a directory that still holds three subdirectories, so this
		// passes only if removal is recursive.
		Assert.assertTrue("tmpDirectorySource should not exist.",false == directoryExists);
	}
	
	public void testNSFileManagerRemoveItemAtPathShouldFail() throws Throwable {
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// remove the directory
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError("/foo/bar/dumdum",(Out<NSError>) null);
		// The path is expected not to exist. Failure comes back as false rather than an exception,
		// and the null holder means no error object is requested.
		Assert.assertTrue("removeItemAtPathAndError should have failed.",false == directoryWasRemoved);
	}

	public void testNSFileManagerRemoveItemAtPathShouldFailWithError() throws Throwable {
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// remove the directory
		Out<NSError> error = new Out<NSError>();
		// Same missing path, but this time an Out holder is passed, and the failure is written
		// into it as an NSError.
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError("/foo/bar/dumdum", error);
		Assert.assertTrue("removeItemAtPathAndError should have failed.",false == directoryWasRemoved);
		
		NSError reportedError = error.getValue();
		
		Assert.assertTrue("the error should be valid.",null != reportedError);
		// A reported failure must carry both a non-empty domain and a non-zero code.
		Assert.assertTrue("the error domain should be valid.",0 != reportedError.getDomain().length());
		Assert.assertTrue("the error code should be valid.",0 != reportedError.getCode());
	}

	public void testNSFileManagerFileExistsAtPathAndIsDirectoryShouldFail() throws Throwable {
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// verify the directory
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory("/foo/bar/dumdum");
		// A missing path gives false, not an exception.
		Assert.assertTrue("fileExistsAtPathAndIsDirectory should have failed.",false == directoryExists);
	}
	
	public void testNSFileManagerFileExistsAtPathAndIsDirectory() throws Throwable {
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// create the temporary directory path
		String tmpDirectorySource = "/sdcard/NSFileManagerTestsSource";
		
		// create the directory
		fileManager.createDirectoryAtPath(tmpDirectorySource);
		
		// validate the new directory exists
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		// The creation result above is not checked, so this passes even if the directory was
		// already there before the test.
		Assert.assertTrue("fileExistsAtPathAndIsDirectory should have worked.",true == directoryExists);
		
		// remove the directory
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectorySource,(Out<NSError>) null);
		Assert.assertTrue("removeItemAtPathAndError should have worked.",true == directoryWasRemoved);
	}

	public void testNSFileManagerCopyItemAtPathToPathAndError() throws Throwable {
		/////////////////////////////////////////////
		// creating the source and destination directories

		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);

		// set the source temporary directory path
		String tmpDirectorySource = "/sdcard/NSFileManagerTestsSource";

		// create the source directory
		boolean directoryWasCreated = fileManager.createDirectoryAtPath(tmpDirectorySource);
		Assert.assertTrue("directory should have been created.",true == directoryWasCreated);
		
		// validate the directory exists
		boolean directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		Assert.assertTrue("directory should exist.",true == directoryExists);

		// set the destination temporary directory path
		String tmpDirectoryDestination = "/sdcard/NSFileManagerTestsDestination";

		// create the destination directory
		directoryWasCreated = fileManager.createDirectoryAtPath(tmpDirectoryDestination);
		Assert.assertTrue("directory should have been created.",true == directoryWasCreated);
		
		// validate the directory exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectoryDestination);
		Assert.assertTrue("directory should exist.",true == directoryExists);
		
		/////////////////////////////////////////////
		// create the source file and verify it exists

		// create the full file path
		String sourceFilePath = tmpDirectorySource + '/' + "sourceFile.txt";
		
		// create the file handle
		File file = new File(sourceFilePath);
		
		// create the file
		boolean sourceFileWasCreated = file.createNewFile();
		Assert.assertTrue("source file should have been created.",true == sourceFileWasCreated);
			
		// check to see if the file exists
		boolean sourceFileExists = fileManager.fileExistsAtPath(sourceFilePath);
		Assert.assertTrue("source file should exist.",true == sourceFileExists);

		/////////////////////////////////////////////
		// copy the file
		
		// set the copied file's path
		String copiedFilePath = tmpDirectoryDestination + '/' + "copiedFile.txt";

		// copy the file
		boolean fileWasCopied = fileManager.copyItemAtPathToPathAndError(sourceFilePath,copiedFilePath,(Out<NSError>) null);
		// The copy gets a new name in another directory and the source stays in place, so both
		// directories hold a file when they are removed below.
		Assert.assertTrue("source file should have been copied.",true == fileWasCopied);

		// check to see if the file exists
		boolean copiedFileExists = fileManager.fileExistsAtPath(copiedFilePath);
		Assert.assertTrue("copied file should exist.",true == copiedFileExists);
		
		/////////////////////////////////////////////
		// removing both the source and destination paths

		// remove the source directory
		boolean directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectorySource,(Out<NSError>) null);
		Assert.assertTrue("source directory should have been removed.",true == directoryWasRemoved);
		
		// verify the directory no longer exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectorySource);
		Assert.assertTrue("tmpDirectorySource should not exist.",false == directoryExists);
		
		// remove the destination directory
		directoryWasRemoved = fileManager.removeItemAtPathAndError(tmpDirectoryDestination,(Out<NSError>) null);
		Assert.assertTrue("destination directory should have been removed.",true == directoryWasRemoved);
		
		// verify the directory no longer exists
		directoryExists = fileManager.fileExistsAtPathAndIsDirectory(tmpDirectoryDestination);
		Assert.assertTrue("tmpDirectoryDestination should not exist.",false == directoryExists);
	}

	public void testNSFileManagerCopyItemAtPathToPathAndErrorShouldFail() throws Throwable {
		
		// getting the system's file manager
		NSFileManager fileManager = NSFileManager.defaultManager();
		
		// verify fileManager is not null
		Assert.assertTrue("fileManager should not be null.",null != fileManager);
		
		// copy a file that won't exist
		Out<NSError> error = new Out<NSError>();
		// These are relative paths, resolved against the process working directory, where "foo" is
		// expected not to exist.
		boolean fileWasCopied = fileManager.copyItemAtPathToPathAndError("foo","bar",error);
		Assert.assertTrue("copyItemAtPathToPathAndError should have failed.",false == fileWasCopied);
		
		NSError reportedError = error.getValue();
		
		Assert.assertTrue("the error should be valid.",null != reportedError);
		// Unlike the removal failure test, only the domain is checked here, not the code.
		Assert.assertTrue("the error domain should be valid.",0 != reportedError.getDomain().length());
	}
}
