/*
 * Checked exception adding nothing beyond what Exception provides.
 */
package com.veldevo.mmoframework.area;

public class ParamNotFoundException extends Exception {

    private static final long serialVersionUID = 1618925057850484748L;

}
