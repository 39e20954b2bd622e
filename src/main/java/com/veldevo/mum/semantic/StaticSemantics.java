/*
 * Checks a parsed MuM program, held as a tree of BinaryNode, for semantic errors and records each
 * one in a SemanticResult instead of throwing. checkSemantic first flags header variable
 * declarations that carry a modifier node. It then runs typeCheck, which recurses over the tree.
 * As it passes declarations, typeCheck pushes symbols into the shared SymbolTable, and it opens
 * and closes scopes around the body, blocks, for loops and if branches, so later lookups see
 * exactly the names in force. Types come from inferType, which returns null when a type cannot be
 * determined; checks skip null types, so an unknown subexpression does not raise further mismatch
 * errors. Operator results and function signatures come from the singleton OperatorTable and
 * FunctionTable.
 */
package com.veldevo.mum.semantic;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.BinaryNodeUtils;
import com.veldevo.mum.language.parsetree.MuMModifier;
import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.language.parsetree.MuMType;
import com.veldevo.mum.language.parsetree.MumNodeType;
import com.veldevo.mum.semantic.error.CannotUseFinalHere;
import com.veldevo.mum.semantic.error.InvalidOperator;
import com.veldevo.mum.semantic.error.InvalidPreserveDeclaration;
import com.veldevo.mum.semantic.error.NoSuchCast;
import com.veldevo.mum.semantic.error.OperatorTypeMismatch;
import com.veldevo.mum.semantic.error.ParameterNumberMismatch;
import com.veldevo.mum.semantic.error.TypeMismatchError;
import com.veldevo.mum.semantic.error.UnknownFunction;
import com.veldevo.mum.semantic.error.UnknownIdentifier;
import com.veldevo.mum.semantic.function.FunctionSemantic;
import com.veldevo.mum.semantic.function.FunctionTable;
import com.veldevo.mum.semantic.operator.OperatorTable;
import com.veldevo.mum.semantic.type.ArrayType;
import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticSymbol;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.StaticType.BaseType;
import com.veldevo.mum.semantic.type.SymbolTable;
import com.veldevo.mum.semantic.type.SymbolTypeResolver;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.IntegerValue;

import java.util.ArrayList;

/**
 * Holds no per-check state besides the singleton reference; everything a check reads or changes
 * lives in the SymbolTable and SemanticResult passed to each call.
 */
@SuppressWarnings("Duplicates")
public class StaticSemantics {

  /**
   * Eagerly created at class load, so get never returns null.
   */
  private static StaticSemantics self = new StaticSemantics();

  public static StaticSemantics get() {
    return self;
  }

  /**
   * Only a MUM root is checked; any other node is ignored without adding an error. The modifier
   * check runs first over the header lists (the root's left child), before typeCheck declares
   * their symbols.
   */
  public void checkSemantic(BinaryNode mumNode, SymbolTable symbolTable, SemanticResult result) {
    if (mumNode.getNodeType() == MumNodeType.MUM) {
      checkNoPreserveDeclarations(mumNode.getLeft(), symbolTable, result);
      typeCheck(mumNode, symbolTable, result);
    }
  }

  /**
   * Walks only the header structure; node types other than the four handled here are ignored. A
   * VARIABLE_DEC's left child is the modifier node that declare reads as a MuMModifier, so a
   * non-null left means a modifier is present and is reported.
   */
  private void checkNoPreserveDeclarations(BinaryNode node, SymbolTable symbolTable, SemanticResult result) {
    switch (node.getNodeType()) {
      case LIST:
        // Follows the right-linked chain iteratively, checking each element's left child, rather
        // than recursing on the right.
        for (BinaryNode it = node; it != null; it = it.getRight()) {
          checkNoPreserveDeclarations(it.getLeft(), symbolTable, result);
        }
        break;
      case UNIFORMS_DEC:
        checkNoPreserveDeclarations(node.getRight(), symbolTable, result);
        break;
      case GLOBAL_DECS:
        checkNoPreserveDeclarations(node.getLeft(), symbolTable, result);
        break;
      case VARIABLE_DEC:
        if (node.getLeft() != null) {
          result.addError(new InvalidPreserveDeclaration(node));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Recursive checker: each case checks its children first, then infers the types it needs and
   * reports problems to result. Node types with no case, such as constants, TYPE and plain ID
   * nodes, add nothing.
   */
  public void typeCheck(BinaryNode node, SymbolTable symbolTable, SemanticResult result) {
    switch (node.getNodeType()) {
      case LIST:
        // An empty list has no elements to visit.
        if (!node.listIsEmpty()) {
          typeCheck(node.getLeft(), symbolTable, result);
          if (node.getRight() != null) {
            typeCheck(node.getRight(), symbolTable, result);
          }
        }
        break;
      case UNIFORMS_DEC:
        typeCheck(node.getRight(), symbolTable, result);
        break;
      case GLOBAL_DECS:
        typeCheck(node.getLeft(), symbolTable, result);
        break;
      case VARIABLE_DEC:
        // Layout: right.left is the TYPE node, right.right.left is the name (an ARRAY_REF for
        // arrays), and right.right.right is the optional initializer. This case does not declare
        // the symbol. Callers call declare afterwards, so an initializer naming the variable
        // itself resolves only to an outer symbol of that name, or else reports UnknownIdentifier.
        StaticType declaredType = inferType(node.getRight().getLeft(), symbolTable);
        BinaryNode id = node.getRight().getRight().getLeft();
        BinaryNode initExp = node.getRight().getRight().getRight();

        // For an ARRAY_REF name this checks that the size expression is an Integer; a plain ID has
        // no case and adds nothing.
        typeCheck(id, symbolTable, result);
        if (initExp != null) {
          typeCheck(initExp, symbolTable, result);

          StaticType initexpType = inferType(initExp, symbolTable);
          // Compatibility is asked of the declared type with the initializer type as argument;
          // STMT_ASSIGNMENT asks it the other way round.
          if (initexpType != null && !declaredType.checkCompatibility(initexpType)) {
            result.addError(new TypeMismatchError(initExp, declaredType, initexpType,
                    "Expression type must be equal to declared type."));
          }
        }
        break;
      // Only the index expression is checked here; whether the name exists and can be indexed is
      // checked by the enclosing EXP_ARRAYREF or LVAL case.
      case ARRAY_REF:
        typeCheck(node.getRight(), symbolTable, result);
        StaticType type = inferType(node.getRight(), symbolTable);
        if(type != null){
          if(type.getBaseType() != BaseType.INTEGER)
            result.addError(new TypeMismatchError(node.getRight(), new IntegerType(),
                    type, "Array dereference index must be Integer"));
        }
        break;
      case EXP_ARRAYCONST:
        // Elements must be pairwise compatible; see typeCheckList.
        typeCheckList(node.getLeft(), symbolTable, result);
        break;
      // The left child is the vector expression; the right child carries the component string as
      // its user data.
      case EXP_VECSUB:
        typeCheck(node.getLeft(), symbolTable, result);
        StaticType vecType = inferType(node.getLeft(), symbolTable);
        if(vecType != null){
          checkXyzw(node.getRight(), vecType, result);
        }
        break;
      case EXP_ARRAYREF:
        typeCheck(node.getLeft(), symbolTable, result);
        // check that lval exists
        if (checkIdExistance(node.getLeft(), symbolTable, result)) {
          checkIndexable(node.getLeft(), symbolTable, result);
        }
        break;
      case EXP_BINARY:
        typeCheck(node.getLeft(), symbolTable, result);
        typeCheck(node.getRight(), symbolTable, result);
        // Check if the operands combined with the operator, have a correct result (not null). Aka, ADD(String, Integer)-> null
        StaticType leftType = inferType(node.getLeft(), symbolTable);
        StaticType rightType = inferType(node.getRight(), symbolTable);
        if(leftType != null && rightType != null){
          // The operator is stored as the node's user data; the table returns null for an operand
          // pair it does not support.
          if(OperatorTable.get().getOperator((MuMOperator) node.getUserData())
                  .inferBinaryOperationType(leftType, rightType)
                  == null){
            result.addError(new OperatorTypeMismatch(node, leftType, rightType,
                    (MuMOperator) node.getUserData()));
          }
        }
        break;
      case EXP_CAST:
        // The left child is the target TYPE node and needs no check; only the operand is checked
        // and tested for castability.
        typeCheck(node.getRight(), symbolTable, result);
        StaticType castToType = inferType(node.getLeft(), symbolTable);
        StaticType expType = inferType(node.getRight(), symbolTable);
        if (expType != null && !expType.canCastTo(castToType)) {
          result.addError(new NoSuchCast(node, expType, castToType));
        }
        break;
      case EXP_SELECT:
        // The right child holds both branches: left is the true branch and right is the false
        // branch.
        typeCheck(node.getLeft(), symbolTable, result);
        typeCheck(node.getRight().getLeft(), symbolTable, result);
        typeCheck(node.getRight().getRight(), symbolTable, result);
        StaticType condType = inferType(node.getLeft(), symbolTable);
        if(condType != null && condType.getBaseType() != BaseType.BOOLEAN){
          result.addError(new TypeMismatchError(node.getLeft(), new BooleanType(),
                  condType, "'?' operator's condition expression type must be Boolean"));
        }
        StaticType ttType = inferType(node.getRight().getLeft(), symbolTable);
        StaticType ffType = inferType(node.getRight().getRight(), symbolTable);
        if(ttType != null && ffType != null && !ttType.checkCompatibility(ffType)){
          result.addError(new TypeMismatchError(node.getRight().getRight(),
                  ttType, ffType, "type of expression after '?' must be equal to expression after ':'"));
        }
        break;
      case EXP_FCALL:
        // Arguments form a right-linked list under the right child; each is checked before the
        // call itself.
        String funcId = BinaryNodeUtils.get().createFullId(node.getLeft());
        BinaryNode it = node.getRight();
        int parNum = 0;
        while (it != null) {
          BinaryNode exp = it.getLeft();
          typeCheck(exp, symbolTable, result);
          parNum++;
          it = it.getRight();
        }
        // The test is on the whole result, so any error reported earlier anywhere in the program,
        // not just in these arguments, skips the lookup and its errors.
        if (!result.hasErrors()) {
          StaticType[] callTypes = inferFunctionSignatureType(symbolTable, node.getRight());
          FunctionSemantic functionSemantic
                  = FunctionTable.get().getFunction(funcId, callTypes);
          // break leaves the switch, so no count or type checks follow an unknown function.
          if (functionSemantic == null) {
            result.addError(new UnknownFunction(node,
                    FunctionTable.get().getSignature(funcId, callTypes)));
            break;
          }
          StaticType[] signature = functionSemantic.getSignature();
          // The count is compared with the found function's signature in case it differs from the
          // argument count.
          if (callTypes.length != signature.length) {
            result.addError(new ParameterNumberMismatch(node, callTypes.length, signature.length,
                    funcId));
            break;
          }
          // The index in the message is zero-based: the first parameter is reported as number 0.
          for (int i = 0; i < signature.length; i++) {
            if (!callTypes[i].checkCompatibility(signature[i])) {
              result.addError(new TypeMismatchError(node, signature[i], callTypes[i],
                      "Function parameter number "+i));
            }
          }
        }
        break;
      case EXP_ID:
        // A read of a name only needs the name to exist; its type is found later by inferType.
        checkIdExistance(node.getLeft(), symbolTable, result);
        break;
      case EXP_INIT:
        // The name sits one level deeper, under the left child's left child. inferType looks up
        // the same name with "__init" appended.
        checkIdExistance(node.getLeft().getLeft(), symbolTable, result);
        break;
      case EXP_UNARY:
        // Only the operand is checked; inferType gives a unary expression its operand's type.
        typeCheck(node.getLeft(), symbolTable, result);
        inferType(node.getLeft(), symbolTable);
        break;
      // An assignment target must exist, must not be final, and, if indexed, must be an array or
      // vector.
      case LVAL:
        typeCheck(node.getLeft(), symbolTable, result);
        if (checkIdExistance(node.getLeft(), symbolTable, result)) {
          checkNotFinal(node.getLeft(), symbolTable, result);
          checkIndexable(node.getLeft(), symbolTable, result);
        }
        break;
      case MUM:
        // The two header lists are declared in the outermost scope before the body, so the body
        // sees them; the body gets a scope of its own that is closed afterwards.
        if (node.getLeft().getLeft() != null) {
          typeCheck(node.getLeft().getLeft(), symbolTable, result);
          declare(node.getLeft().getLeft(), symbolTable);
        }
        if (node.getLeft().getRight() != null) {
          typeCheck(node.getLeft().getRight(), symbolTable, result);
          declare(node.getLeft().getRight(), symbolTable);
        }
        symbolTable.openNewScope();
        typeCheck(node.getRight(), symbolTable, result);
        symbolTable.closeScope();
        break;
      case STMT_ASSIGNMENT:
        typeCheck(node.getLeft(), symbolTable, result);
        typeCheck(node.getRight(), symbolTable, result);
        // An assignment is accepted when the expression type is compatible with the target type;
        // otherwise NoSuchCast is reported.
        StaticType destType = inferType(node.getLeft(), symbolTable);
        StaticType exprType = inferType(node.getRight(), symbolTable);
        if (destType != null && exprType != null && !exprType.checkCompatibility(destType)) {
          result.addError(new NoSuchCast(node, exprType, destType));
        }
        break;
      case STMT_BLOCK:
        // Names declared inside the block are dropped when its scope closes.
        symbolTable.openNewScope();
        typeCheck(node.getLeft(), symbolTable, result);
        symbolTable.closeScope();
        break;
      case STMT_FOR:
        // Layout: left.left is the declaration, left.right the condition, right.left the increment
        // and right.right the body.
        BinaryNode dec = node.getLeft().getLeft();
        BinaryNode condExpr = node.getLeft().getRight();
        BinaryNode incrStmt = node.getRight().getLeft();
        BinaryNode statement = node.getRight().getRight();
        // The scope opens before the declaration, so the loop variable is visible in the
        // condition, increment and body, and it is dropped afterwards.
        symbolTable.openNewScope();
        typeCheck(dec, symbolTable, result);
        declare(dec, symbolTable);
        typeCheck(condExpr, symbolTable, result);
        StaticType forcondType = inferType(condExpr, symbolTable);
        if(forcondType != null && forcondType.getBaseType() != BaseType.BOOLEAN){
          result.addError(new TypeMismatchError(condExpr, new BooleanType(),
                  forcondType, "For condition expression type must be Boolean"));
        }
        typeCheck(incrStmt, symbolTable, result);
        typeCheck(statement, symbolTable, result);
        symbolTable.closeScope();
        break;
      case STMT_ITE:
        BinaryNode ifExpr = node.getLeft();
        BinaryNode ifBranch = node.getRight().getLeft();
        BinaryNode elseBranch = node.getRight().getRight(); //might not have else
        typeCheck(ifExpr, symbolTable, result);
        StaticType ifExprType = inferType(ifExpr, symbolTable);
        if(ifExprType != null && ifExprType.getBaseType() != BaseType.BOOLEAN){
          result.addError(new TypeMismatchError(ifExpr, new BooleanType(),
                  ifExprType, "If condition expression type must be Boolean"));
        }
        // Each branch gets its own scope, so a name declared in one branch is not visible in the
        // other or after the if.
        symbolTable.openNewScope();
        typeCheck(ifBranch, symbolTable, result);
        symbolTable.closeScope();
        if (elseBranch != null) {
          symbolTable.openNewScope();
          typeCheck(elseBranch, symbolTable, result);
          symbolTable.closeScope();
        }
        break;
      case STMT_MMINUS:
        typeCheck(node.getLeft(), symbolTable, result);
        // Decrement is checked as the target type MINUS an Integer. A null result from the table
        // means the operator does not apply; a non-null result must still cast back to the target
        // type.
        StaticType lvalType = inferType(node.getLeft(), symbolTable);
        if (lvalType != null) {
          StaticType mmResType
          = OperatorTable.get().getOperator(MuMOperator.MINUS)
                  .inferBinaryOperationType(lvalType, new IntegerType());
          if (mmResType == null) {
            result.addError(new OperatorTypeMismatch(node,
                    lvalType, new IntegerType(),
                    MuMOperator.MINUS));
          } else if(!mmResType.canCastTo(lvalType)){
            result.addError(new NoSuchCast(node, mmResType, lvalType));
          }
        }
        break;
      case STMT_PPLUS:
        typeCheck(node.getLeft(), symbolTable, result);
        // Same as decrement, using PLUS with an Integer right operand.
        StaticType pplvalType = inferType(node.getLeft(), symbolTable);
        if (pplvalType != null) {
          StaticType ppResType
                  = OperatorTable.get().getOperator(MuMOperator.PLUS)
                  .inferBinaryOperationType(pplvalType, new IntegerType());
          if (ppResType == null) {
            result.addError(new OperatorTypeMismatch(node,
                    pplvalType, new IntegerType(),
                    MuMOperator.PLUS));
          } else if(!ppResType.canCastTo(pplvalType)){
            result.addError(new NoSuchCast(node, ppResType, pplvalType));
          }
        }
        break;
      case STMT_SELFASS:
        typeCheck(node.getLeft(), symbolTable, result);
        typeCheck(node.getRight(), symbolTable, result);
        // A compound assignment applies the operator in the node's user data to the target and
        // expression types; the result must cast back to the target type, as with ++ and --.
        StaticType salvalType = inferType(node.getLeft(), symbolTable);
        StaticType saExprType = inferType(node.getRight(), symbolTable);
        if (salvalType != null && saExprType != null) {
          StaticType saResType
          = OperatorTable.get().getOperator((MuMOperator) node.getUserData())
                  .inferBinaryOperationType(salvalType, saExprType);
          if (saResType == null) {
            result.addError(new OperatorTypeMismatch(node,
                    salvalType, saExprType,
                    (MuMOperator) node.getUserData()));
          } else if(!saResType.canCastTo(salvalType)){
            result.addError(new NoSuchCast(node, saResType, salvalType));
          }
        }
        break;
      case STMT_WHILE:
        // No scope is opened here; a block body opens its own through STMT_BLOCK.
        BinaryNode whileExpr = node.getLeft();
        BinaryNode whileStmt = node.getRight();
        typeCheck(whileExpr, symbolTable, result);
        StaticType whileExprType = inferType(whileExpr, symbolTable);
        if(whileExprType != null && whileExprType.getBaseType() != BaseType.BOOLEAN){
          result.addError(new TypeMismatchError(whileExpr, new BooleanType(),
                  whileExprType, "While condition expression type must be Boolean"));
        }
        typeCheck(whileStmt, symbolTable, result);
        break;
      case STMT_VARDEC:
        // The declaration is checked before it is declared, so it joins the current scope only
        // after its initializer was checked.
        typeCheck(node.getLeft(), symbolTable, result);
        declare(node.getLeft(), symbolTable);
        break;
    }
  }

  /**
   * Dereferences the found symbol, so it must only run after checkIdExistance has returned true.
   */
  private void checkNotFinal(BinaryNode id, SymbolTable symbolTable, SemanticResult result) {
    String fullName = BinaryNodeUtils.get().createFullId(id);
    if (symbolTable.findSymbol(fullName).isFinal()) {
      result.addError(new CannotUseFinalHere(id, fullName));
    }
  }

  /**
   * Only ARRAY_REF targets are checked. The resolved type is dereferenced without a null check, so
   * the name must already be known to exist.
   */
  private void checkIndexable(BinaryNode id, SymbolTable symbolTable, SemanticResult result) {
    if (id.getNodeType() == MumNodeType.ARRAY_REF) {
      StaticType symbolType = symbolTable.resolveSymbol(BinaryNodeUtils.get().createFullId(id));
      if (symbolType.getBaseType() != BaseType.ARRAY && symbolType.getBaseType() != BaseType.VEC) {
        result.addError(new InvalidOperator(id,
                "Indexed variable must be an array or a vector, found: " + symbolType + " instead"));
      }
    }
  }

  /**
   * Component strings longer than four are rejected before any character is looked at; otherwise
   * each character must be one of the first getSize() letters of "xyzw". For example, on a size-3
   * vector ".xw" reports 'w', and each bad character adds its own error.
   */
  private void checkXyzw(BinaryNode xyzw, StaticType operandType, SemanticResult result){
    String xyzwToken = (String) xyzw.getUserData();
    if(operandType.getBaseType() != BaseType.VEC){
      result.addError(new InvalidOperator(xyzw,
              "Subvector operand" +
              "must be a vector, found: " + operandType + " instead"));
    } else if(xyzwToken.length() > 4){
      result.addError(new InvalidOperator(xyzw,
              "Subvector operator too long (max is 4 digits)"));
    } else {
      String validChars = "xyzw";
      for(int i = 0; i < xyzwToken.length(); i++){
        char c = xyzwToken.charAt(i);
        // A vector of size 2 allows only "xy", one of size 4 allows all of "xyzw".
        String reallyValidChars = validChars.substring(0, ((VecType) operandType).getSize());
        if(!reallyValidChars.contains(""+c)){
          result.addError(new InvalidOperator(xyzw,
                  "Unkown Subvector operator: "+c));
        }
      }
    }
  }

  /**
   * Returns one type per argument, in call order, with null where a type is unknown; a null list
   * gives an empty array. Both typeCheck and inferType use it to look up functions.
   */
  public StaticType[] inferFunctionSignatureType(SymbolTypeResolver symbolTypeResolver,
                                                 BinaryNode expList) {
    int parNum = 0;
    ArrayList<StaticType> res = new ArrayList<>();
    for (BinaryNode it = expList; it != null; it = it.getRight()) {
      BinaryNode exp = it.getLeft();
      StaticType exprType = inferType(exp, symbolTypeResolver);
      res.add(exprType);
      parNum++;
    }
    return res.toArray(new StaticType[0]);
  }

  /**
   * Reports UnknownIdentifier when no symbol is found and returns whether the name exists, so
   * callers can skip checks that need the symbol.
   */
  private boolean checkIdExistance(BinaryNode id, SymbolTable symbolTable, SemanticResult result) {
    boolean exists;
    String fullName = BinaryNodeUtils.get().createFullId(id);
    if (symbolTable.findSymbol(fullName) == null) {
      result.addError(new UnknownIdentifier(id, fullName));
      exists = false;
    } else {
      exists = true;
    }
    return exists;
  }

  /**
   * Compares each element with the type of the rest of the list. inferType on a LIST yields its
   * first element's type, so each element is compared with the next. For 1, 2, 3.0, the pair 1,2
   * matches, and 2 is then compared with 3.0; an incompatibility is reported at the sublist
   * starting at 2.
   */
  private void typeCheckList(BinaryNode list, SymbolTable symbolTable, SemanticResult result) {
      typeCheck(list.getLeft(), symbolTable, result);
    StaticType type = inferType(list.getLeft(), symbolTable);
    if(list.getRight() != null) {
      typeCheckList(list.getRight(), symbolTable, result);
      StaticType listType = inferType(list.getRight(), symbolTable);
      if (type != null && listType != null && !type.checkCompatibility(listType)) {
        result.addError(new TypeMismatchError(list, type,
                listType, "All list elements' type must be the same"));
      }
    }
  }

  /**
   * Mirrors the walk of typeCheck over declaration lists and pushes one StaticSymbol per
   * VARIABLE_DEC into the current scope; other node types declare nothing.
   */
  private void declare(BinaryNode node, SymbolTable symbolTable){
    switch (node.getNodeType()) {
      case LIST:
        declare(node.getLeft(),  symbolTable);
        if (node.getRight() != null){
          declare(node.getRight(),  symbolTable);
        }
        break;
      case UNIFORMS_DEC:
        BinaryNode uniformsDec = node;
        declare(uniformsDec.getRight(), symbolTable);
        break;
      case GLOBAL_DECS:
        BinaryNode globalDecs = node;
        declare(globalDecs.getLeft(), symbolTable);
        break;
      case VARIABLE_DEC:
        BinaryNode variableDec = node;
        // The declared element type is the user data of the TYPE node.
        MuMType type = (MuMType) variableDec.getRight().getLeft().getUserData();
        StaticType staticType = type.toStaticType();
        String fullName;
        BinaryNode id;
        // For arrays, the ARRAY_REF's left child is the name and its right child the size
        // expression.
        if (variableDec.getRight().getRight().getLeft().getNodeType()
                == MumNodeType.ARRAY_REF) {
          BinaryNode arrayRef = variableDec.getRight().getRight().getLeft();
          id = arrayRef.getLeft();
          // the array size expression is evaluated to get the declared length
          Object sizeValue = (new DynamicSemantics())
                  .evaluate(arrayRef.getRight(), new Memory());
          // a non-integer size is reported by typeCheck, and the symbol is not declared
          if (!(sizeValue instanceof IntegerValue)) {
            break;
          }
          IntegerValue result = (IntegerValue) sizeValue;
          // A size expression evaluating to 4 gives an ArrayType of the declared type with length
          // 4.
          staticType = new ArrayType(staticType, result.getInt());
        } else {
          id = variableDec.getRight().getRight().getLeft();
        }
        // The symbol name is the name node's raw user data, while lookups build names with
        // createFullId.
        fullName = (String) id.getUserData();
        // The modifier comes from the declaration's left child, the same node
        // checkNoPreserveDeclarations tests.
        StaticSymbol symbol = new StaticSymbol(fullName, (MuMModifier) variableDec.getLeft().getUserData(), staticType);
        symbolTable.pushSymbol(symbol);
        break;
    }
  }

  /**
   * Computes a node's type without reporting errors or changing the symbol table. It returns null
   * when a name, operator or function cannot be resolved, and throws MuMSemanticException for node
   * types it does not handle.
   */
  private StaticType inferType(BinaryNode node, SymbolTypeResolver typeResolver) {
    StaticType operandType;
    switch (node.getNodeType()) {
      case LIST:
        operandType = inferType(node.getLeft(), typeResolver);
        break;
      case ARRAY_REF:
        // Indexing an array gives its element type and indexing a vector gives Double; any other
        // or unknown symbol gives null.
        String id = BinaryNodeUtils.get().createFullId(node.getLeft());
        StaticType symbolType = typeResolver.resolveSymbol(id);
        if(symbolType == null){
          operandType = null;
          break;
        }
        if(symbolType.getBaseType() == BaseType.ARRAY){
          operandType = ((ArrayType) symbolType).getSubType();
          break;
        } else if (symbolType.getBaseType() == BaseType.VEC){
          operandType = new DoubleType();
          break;
        }
        operandType = null;
        break;
      case EXP_ARRAYCONST:
        // An array constant takes the type of its first element, through the LIST case, not an
        // ArrayType.
        operandType = inferType(node.getLeft(), typeResolver);
        break;
      case EXP_VECSUB:
        // The type depends only on the number of components: "x" gives Double, while "xy" gives
        // VecType(2). Whether the letters are valid is checkXyzw's job.
        int size = ((String) node.getRight().getUserData()).length();
        operandType = size == 1 ? new DoubleType() : new VecType(size);
        break;
      case EXP_ARRAYREF:
        // The ARRAY_REF child gives the element type.
        operandType = inferType(node.getLeft(), typeResolver);
        break;
      case EXP_BINARY:
        StaticType leftType = inferType(node.getLeft(), typeResolver);
        StaticType rightType = inferType(node.getRight(), typeResolver);
        // An unknown operand, or an operand pair the operator does not support, gives null.
        operandType = (leftType != null && rightType != null ?
                OperatorTable.get().getOperator((MuMOperator) node.getUserData())
                        .inferBinaryOperationType(leftType, rightType) : null);
        break;
      case EXP_BOOLCONST:
        operandType = new BooleanType();
        break;
      case EXP_CAST:
        // A cast has its target type whether or not the cast is legal; typeCheck checks
        // castability.
        operandType = inferType(node.getLeft(), typeResolver);
        break;
      case EXP_SELECT:
        StaticType ttBranch = inferType(node.getRight().getLeft(), typeResolver);
        StaticType ffBranch = inferType(node.getRight().getRight(), typeResolver);
        // Incompatible or unknown branches give null.
        operandType = ttBranch != null && ffBranch != null
                        && ttBranch.checkCompatibility(ffBranch) ? ttBranch : null;
        break;
      case EXP_FCALL:
        String funcId = BinaryNodeUtils.get().createFullId(node.getLeft());
        StaticType[] callTypes = inferFunctionSignatureType(typeResolver, node.getRight());
        // Any unknown argument type gives null without a table lookup.
        for (StaticType argType : callTypes) {
          if (argType == null) {
            operandType = null;
            return operandType;
          }
        }
        FunctionSemantic functionSemantic = FunctionTable.get().getFunction(funcId, callTypes);
          operandType = functionSemantic == null ? null : functionSemantic.getReturnType();
        break;
      case EXP_FLOATCONST:
        operandType = new DoubleType();
        break;
      case EXP_ID:
        String expId = BinaryNodeUtils.get().createFullId(node.getLeft());
        // Null when the name is not declared in any open scope.
        operandType = typeResolver.resolveSymbol(expId);
        break;
      case EXP_INIT:
        // Resolved through the "__init" symbol of the referenced array.
        operandType = findLvalInit(node.getLeft(), typeResolver);
        break;
      case EXP_INTCONST:
        operandType = new IntegerType();
        break;
      case EXP_UNARY:
        // A unary expression has the type of its operand.
        operandType = inferType(node.getLeft(), typeResolver);
        break;
      case LVAL:
        operandType = inferLvalType(node.getLeft(), typeResolver);
        break;
      case TYPE:
        operandType = ((MuMType) node.getUserData()).toStaticType();
        break;
      default:
        // Reached for statements and other node types that have no value type.
        throw new MuMSemanticException("Cannot infer type for node of type: " + node.getNodeType());
    }
    return operandType;
  }

  /**
   * Infers the type of an lval by resolving its symbol; array and vector
   * references yield their element type.
   */
  StaticType inferLvalType(BinaryNode id, SymbolTypeResolver typeResolver){
    // An ARRAY_REF resolves the array name and yields the element type, as in inferType.
    switch (id.getNodeType()){
      case ARRAY_REF:
        String idName = BinaryNodeUtils.get().createFullId(id.getLeft());
        StaticType artype = typeResolver.resolveSymbol(idName);
        if(artype == null){
          return null;
        }
        if (artype.getBaseType() == BaseType.ARRAY){
          return ((ArrayType) artype).getSubType();
        } else if(artype.getBaseType() == BaseType.VEC){
          return new DoubleType();
        }
        // A reference into a symbol that is neither an array nor a vector has no type; typeCheck
        // reports it.
        return null;
      // A plain name resolves to its declared type, or null when it is undeclared.
      case ID:
        String fullName = BinaryNodeUtils.get().createFullId(id);
        return typeResolver.resolveSymbol(fullName);
      // Nested LVAL wrappers are unwrapped until an ID or ARRAY_REF is reached.
      case LVAL:
        return inferLvalType(id.getLeft(), typeResolver);
    }
    // Any other node type throws MuMRuntimeException, unlike inferType, which throws
    // MuMSemanticException.
    throw new MuMRuntimeException("Cannot infer Lval type for node of type: " + id.getNodeType());
  }

  /**
   * Returns the element type of the array's "__init" symbol.
   */
  public StaticType findLvalInit(BinaryNode id, SymbolTypeResolver typeResolver){
    switch (id.getNodeType()){
      case ARRAY_REF:
        String idName = BinaryNodeUtils.get().createFullId(id.getLeft());
        // The name gets "__init" appended: a reference to a resolves the symbol a__init, and its
        // type is cast to ArrayType.
        StaticType arType = typeResolver.resolveSymbol(idName + "__init");
        return ((ArrayType) arType).getSubType();
      // LVAL wrappers are unwrapped until the ARRAY_REF is reached.
      case LVAL:
        return findLvalInit(id.getLeft(), typeResolver);
    }
    // Only ARRAY_REF and LVAL nodes are accepted; anything else throws MuMRuntimeException.
    throw new MuMRuntimeException("Cannot infer Lval type for node of type: " + id.getNodeType());
  }
}
