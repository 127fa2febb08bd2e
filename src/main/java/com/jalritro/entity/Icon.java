/*
 * Holds one gold-task row as four strings with plain accessors and no parsing; callers compare
 * task as text and must parse standard and gold themselves.
 */
package com.jalritro.entity;

/**
 * Gold task row (gold/appstatus). task "1" means done; standard is the reward, an integer as
 * text; gold of the first row is the user's coin total.
 */
public class Icon {

	private String name, task, gold, standard;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}
}
