package com.veldevo.nks.engine;

import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;

/**
 * Defines the way @paragraph, @name and @spine commands are created.
 */
public interface StdNksCommandFactory {
    /**
     * Passed to CommandTranslatorVisitor; the engine then sets its own reference on every returned
     * command.
     */
    RunningCommand  createNameCommand(AtNameCommand node);
    RunningCommand  createParagraphCommand(AtParagraphCommand node);
    RunningCommand  createSpineCommand(AtSpineCommand node);
}
