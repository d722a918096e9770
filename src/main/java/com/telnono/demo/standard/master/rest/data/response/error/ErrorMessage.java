package com.telnono.demo.standard.master.rest.data.response.error;

/**
 * Single error message with code, description and message text.
 */
public class ErrorMessage {
   
    public String code;
	public String description;
	public String message;

    @Override
	public String toString() {
		// Null fields print as the text null; nothing is checked here.
		return "ErrorMessage [code=" + code + ", description=" + description + ", message=" + message + "]";
	}
}
