package com.telnono.demo.standard.master.rest.data.response.error;

import java.util.Arrays;

/**
 * Generic error response wrapping a list of error messages.
 */
public class GenericErrorResponse {

	public ErrorMessage []messages;
	
	public GenericErrorResponse(ErrorMessage[] messages) {
		super();
		// Keeps the caller's array itself, so later changes to it show here.
		this.messages = messages;
	}

    @Override
	public String toString() {
		return "GenericErrorResponse [messages=" + Arrays.toString(messages) + "]";
	}

}
