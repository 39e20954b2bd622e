/*
 * Error for a preserve keyword applied to a variable. The same node serves both as the place and
 * as the source of the variable name.
 */
package com.veldevo.mum.semantic.error;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.BinaryNodeUtils;

public class InvalidPreserveDeclaration implements SemanticError {
    BinaryNode node;

    public InvalidPreserveDeclaration(BinaryNode node) {
        this.node = node;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.ERROR;
    }

    @Override
    public String getDescription() {
        // The name is built from node.right.right.left, so the node must have that shape when the
        // description is read, not only when this object is constructed.
        return "Cannot use preserve keyword for variable: "+
                BinaryNodeUtils.get().createFullId(node.getRight().getRight().getLeft());
    }

    @Override
    public BinaryNode getPlace() {
        return node;
    }
}
