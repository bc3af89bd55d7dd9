/*
 * Serializable holder for one history row: title, turn count and time in boxed types, set once by
 * the constructor and read by HistoryListViewAdapter.
 */
package com.alritec.cubicscube3dfullhd.ui.adapters;

import java.io.Serializable;

public class ListViewChild implements Serializable {
	private String title;
	private Integer turns;
	private Long time;

	public ListViewChild(String title, Integer turns, Long time) {
		super();
		this.title = title;
		this.turns = turns;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public Integer getTurns() {
		return turns;
	}

	public Long getTime() {
		return time;
	}
}
