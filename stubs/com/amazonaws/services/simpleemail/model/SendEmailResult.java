// Stand-in for AWS SES's SendEmailResult. Not the real library.
package com.amazonaws.services.simpleemail.model;

public class SendEmailResult {
}
