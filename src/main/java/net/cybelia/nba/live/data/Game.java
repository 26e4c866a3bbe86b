/*
 * A plain serializable holder of seven public string fields, data1 through data7, with no
 * behavior.
 */
package net.cybelia.nba.live.data;

import java.io.Serializable;

public class Game implements Serializable {

	private static final long serialVersionUID = 1L;

	public String data1;
	public String data2;
	public String data3;
	public String data4;
	public String data5;
	public String data6;
	public String data7;
}
