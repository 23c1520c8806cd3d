// Stand-in for AWS SES's SendTemplatedEmailResult. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class SendTemplatedEmailResult {
}
