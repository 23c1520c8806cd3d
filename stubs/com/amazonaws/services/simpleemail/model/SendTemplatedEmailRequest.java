// Stand-in for AWS SES's SendTemplatedEmailRequest. Not the real library.
package com.amazonaws.services.simpleemail.model;

/**
 * Lacks the real request's fluent with-methods, reply-to addresses, tags and template ARN.
 */
public class SendTemplatedEmailRequest {

    private String source;
    private Destination destination;
    private String template;
    private String templateData;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }
}
