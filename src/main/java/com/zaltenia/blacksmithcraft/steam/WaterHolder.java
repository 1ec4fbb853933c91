package com.zaltenia.blacksmithcraft.steam;

/**
 * Anything that carries the water network: pipes, tanks, and the tank
 * cells that read as their group's shared tank.
 */
public interface WaterHolder {

	/**
	 * Tank cells may return their master's tank, so the result need not belong to this block.
	 */
	SimpleTank waterTank();
}
