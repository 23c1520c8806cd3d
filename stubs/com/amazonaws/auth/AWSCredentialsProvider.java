// Stand-in for the AWS SDK's AWSCredentialsProvider. Not the real library.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
