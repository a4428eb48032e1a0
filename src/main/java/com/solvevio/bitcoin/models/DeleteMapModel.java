/*
 * Holds an entry name with a main and a secondary path, all set once by the constructor and read
 * back through getters.
 */
package com.solvevio.bitcoin.models;

public class DeleteMapModel {

	String name;
	String mainPath;
	String secondaryPath;

	public DeleteMapModel(String name, String mainPath, String secondaryPath) {
		this.name = name;
		this.mainPath = mainPath;
		this.secondaryPath = secondaryPath;
	}

	public String getName() {
		return name;
	}

	public String getMainPath() {
		return mainPath;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

}
