// Stand-in for the AWS SDK's AmazonClientException, thrown by the SES stand-in. Not the real library.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
