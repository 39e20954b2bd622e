/*
 * Error for a cast between two static types that has no conversion. The description names both
 * types in from-to order.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.type.StaticType;

public class NoSuchCast implements SemanticError {
	BinaryNode place;
	StaticType castTo;
	StaticType castFrom;

	public NoSuchCast(BinaryNode place, StaticType castFrom, StaticType castTo) {
		// The constructor takes the source type before the target type, but the fields are
		// assigned in the opposite order. Only the description's wording fixes which is which.
		this.place = place;
		this.castTo = castTo;
		this.castFrom = castFrom;
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.ERROR;
	}

	@Override
	public String getDescription() {
		return "Cant cast from " + castFrom + " to " + castTo;
	}

	@Override
	public BinaryNode getPlace() {
		return place;
	}
}
