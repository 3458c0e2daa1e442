// Stand-in for the Facebook SDK's LoggingBehavior: the logging switch the app turns on.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
