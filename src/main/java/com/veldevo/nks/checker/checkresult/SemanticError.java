package com.veldevo.nks.checker.checkresult;

import com.veldevo.utils.goldmodified.LinedNode;

/**
 * 意味解析で発せられるエラーのinterface
 */
public interface SemanticError {

	/**
	 * @return そのエラーの詳細。
	 */
	public String getDescription();

	/**
	 * @return エラーが発生した場所。
	 */
	public LinedNode getPlace();

	/**
	 * @return ファイル形式。
	 */
	public String getFileType();

}
