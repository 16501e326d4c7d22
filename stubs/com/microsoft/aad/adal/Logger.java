/*
 * Stand-in for com.microsoft.aad.adal (Azure AD sign-in library), written from the project's callers.
 * There is no Azure AD here: acquireToken starts the sign-in intent (action
 * com.microsoft.aad.adal.SIGN_IN, extras authority, resource, client_id, redirect_uri, prompt) for a
 * result that whoever runs the app gives: RESULT_OK with extras "access_token" and "user_id" is a
 * signed-in user, RESULT_OK without a token fails with AUTH_FAILED_NO_TOKEN, a cancel with
 * AUTH_FAILED_CANCELLED.
 * Logger: hands the library's log lines to the app's external logger.
 */
package com.microsoft.aad.adal;

public class Logger {

    public enum LogLevel {
        Error,
        Warn,
        Info,
        Verbose
    }

    public interface ILogger {
        void Log(String tag, String message, String additionalMessage, LogLevel level, ADALError errorCode);
    }

    private static final Logger sInstance = new Logger();

    private ILogger mExternalLogger;

    private Logger() {
    }

    public static Logger getInstance() {
        return sInstance;
    }

    public synchronized void setExternalLogger(ILogger logger) {
        mExternalLogger = logger;
    }

    synchronized void log(String tag, String message, String additionalMessage, LogLevel level, ADALError errorCode) {
        if (mExternalLogger != null) {
            mExternalLogger.Log(tag, message, additionalMessage, level, errorCode);
        }
    }
}
