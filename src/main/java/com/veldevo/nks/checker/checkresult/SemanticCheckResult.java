/*
 * Collects semantic errors in the order they are added and renders them as one report, one line
 * per error.
 */
package com.veldevo.nks.checker.checkresult;

import java.util.ArrayList;
import java.util.Collection;

/**
 * チェックの結果が格納されるクラス。
 */
public class SemanticCheckResult {

	ArrayList<SemanticError> errors;

	public SemanticCheckResult() {
		errors = new ArrayList<>();
	}

	/**
	 * @param error
	 *            the error to add
	 */
	public void addError(SemanticError error) {
		errors.add(error);
	}

	/**
	 * @param errors
	 *            the errors to add
	 */
	public void addAll(Collection<SemanticError> errors) {
		this.errors.addAll(errors);
	}

	/**
	 * @return すべてのエラーの情報を含む文字列。
	 */
	public String getReport() {
		StringBuilder sb = new StringBuilder();

		// An empty list yields a single success line instead of the header and error lines.
		if (this.errors.isEmpty()) {
			sb.append("ｽｸﾘﾌﾟﾄは正常です！　おつカレー ^-^\n");

		} else {
			sb.append("ｽｸﾘﾌﾟﾄは不正です！　なおしましょー!\n\n");
			for (SemanticError error : errors) {
				// Each line shows the file type and the line number from getPlace, so every error
				// must return a non-null place or this throws.
				sb.append("ERROR-[" + error.getFileType() + "]- " + error.getPlace().getLineNumber() + "行： ");

				sb.append(error.getDescription() + "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * @return エラーが含まれていればtrue。
	 */
	public boolean hasErrors() {
		return !errors.isEmpty();
	}


}
