package com.veldevo.nks.language.parsetree;

import com.veldevo.nks.language.visitor.NKVisitor;

import java.io.Serializable;

/**
 * Serializable, so whole trees can be serialized. Each accept calls v.visit(this) so that the
 * visitor overload for the concrete type runs.
 */
public interface NKNode extends Serializable {

	/**
	 * Accept.
	 * 
	 * @param v
	 *            the v
	 */
	void accept(NKVisitor v);
}
