// Stand-in for Max's DataTypes (Max's Java API is served by no registry): inlet and outlet types.
package com.cycling74.max;

public class DataTypes {
	public static final int ALL = 0;
	public static final int INT = 1;
	public static final int FLOAT = 2;
	public static final int SIGNAL = 3;
}
