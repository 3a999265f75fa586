/*
 * Shared constants: a domain prefix and key names for errors, negative numeric error codes, and a
 * console logger. Codes in the -1000 range mark unexpected parameter or runtime exceptions, and
 * those at -2000 and below cover file-manager and method-invocation errors.
 */
package com.welteno.mocha.support;

public class Globals {
    
    final static public String kMochaDomainPrefix = "DMOMF";
    final public static String kMochaDomain = "kMochaDomain";
    
    final static public String kNSErrorExceptionKey = "kNSErrorExceptionKey";
    final static public String kNSErrorLocalizedFailureReasonErrorKey = "kNSErrorLocalizedFailureReasonErrorKey";
    final static public String kNSErrorJavaExceptionDomain = "kNSErrorJavaExceptionDomain";
    
    final static public int kNSErrorUnexpectedParameterException = -1000;
    final static public int kNSErrorUnexpectedRuntimeException = -1001;

    final static public int kNSFileManagerDeleteItemErrorCode = -2000;
    final static public int kNSFileManagerDeleteDirectoryErrorCode = -2001;
    final static public int kNSFileManagerPathDoesNotExistErrorCode = -2002;
    final static public int kNSFileManagerPathIsNotDirectoryErrorCode = -2003;
    final static public int kMethodInvokeExceptionErrorCode = -2100;
    final static public int kSelectorTryResolveSelectorByValuesErrorCode = -2101;    
    
    /**
     * Prints "[DMOMF] " then each parameter's string form with no separator, then a newline; for
     * example ("code ", -2000) prints "[DMOMF] code -2000".
     */
    public static void logMochaFoundationError( Object... parameters ) {
        System.out.print("[" + kMochaDomainPrefix + "] ");
        for ( Object parameter : parameters ) {
            System.out.print( parameter );
        }
        System.out.println( );
    }   
    
}
