/*
 * Error for a value whose static type differs from the one required. The caller's message is
 * followed by the found type and then the expected type.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.type.StaticType;

public class TypeMismatchError implements SemanticError {
    BinaryNode place;
    StaticType foundType;
    StaticType expectedType;
    String message;

    /**
     * The expected type comes before the found type here, but the description prints found first.
     * For example, message M with expected A and found B gives "M.  Found type:B, expected: A".
     */
    public TypeMismatchError(BinaryNode place, StaticType expectedType, StaticType foundType, String message) {
        this.place = place;
        this.foundType = foundType;
        this.expectedType = expectedType;
        this.message = message;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.ERROR;
    }

    @Override
    public String getDescription() {
        return message+".  Found type:" + foundType + ", expected: " + expectedType;
    }

    @Override
    public BinaryNode getPlace() {
        return place;
    }
}
