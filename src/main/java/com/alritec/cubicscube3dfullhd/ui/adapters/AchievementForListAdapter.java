/*
 * Holds one achievement row for the list: a name, a cost boxed into an Integer from the int
 * argument, and an earned flag, all fixed at construction.
 */
package com.alritec.cubicscube3dfullhd.ui.adapters;

public class AchievementForListAdapter {

	private String name;
	private Integer cost;
	private boolean isEarned;

	public AchievementForListAdapter(String name, int cost, boolean isEarned) {
		super();
		this.name = name;
		this.cost = cost;
		this.isEarned = isEarned;
	}

	public String getName() {
		return name;
	}

	public Integer getCost() {
		return cost;
	}

	public boolean isEarned() {
		return isEarned;
	}

}
