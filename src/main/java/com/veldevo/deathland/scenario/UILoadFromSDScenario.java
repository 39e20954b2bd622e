/*
 * Runs the inherited initialization scenario, but replaces its UI loading with UITestScenario's
 * SD-card loader.
 */
package com.veldevo.deathland.scenario;

/**
 * UIをSDカードからローディングするためだけの初期化シナリオ
 */
public class UILoadFromSDScenario extends InitializationScenario {

    public UILoadFromSDScenario(){
        super();
    }

    @Override
    protected void loadUI() {
        UITestScenario.loadUIfromSDCard();
    }

}
