/*
 * Collects semantic errors in the order they are added and renders them as a report. Each error
 * gets one line holding its type, its line number and its description.
 */
package com.veldevo.mum.semantic;

import com.veldevo.mum.semantic.error.SemanticError;

import java.util.ArrayList;

public class SemanticResult {
	ArrayList<SemanticError> errors;

	public SemanticResult() {
		errors = new ArrayList<>();
	}

	public void addError(SemanticError error) {
		errors.add(error);
	}

	public String getReport() {
		StringBuilder sb = new StringBuilder();
		// With no errors the report is a single fixed line; otherwise a fixed header is followed
		// by one line per error.
		if (errors.isEmpty()) {
			sb.append("ｽｸﾘﾌﾟﾄは正常です！　おつカレー ^-^\n");
		} else {
			sb.append("ｽｸﾘﾌﾟﾄは不正です！　なおしましょー!\n\n");
			for (SemanticError error : errors) {
				sb.append(error.getErrorType() + " - " + error.getPlace().getLineNumber() + "行： ");
				sb.append(error.getDescription() + "\n");
			}
		}
		return sb.toString();
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}
}
