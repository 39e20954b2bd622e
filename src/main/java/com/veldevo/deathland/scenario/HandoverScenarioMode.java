/*
 * Steps of HandoverScenario's state machine, switched on in its onUpdate.
 */
package com.veldevo.deathland.scenario;

enum HandoverScenarioMode {
	HANDOVER,
	HANDOVER_WAIT,
	HANDOVER_RESULT,
	ERROR,
	ERROR_WAIT
}
