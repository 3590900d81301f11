/*
 * Plain holder for one content entry: an int id and three strings, text, number and translate,
 * each written and read through its own accessor with no checks.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class MafatihContentItem {

	/**
	 * number is a String, so it is stored exactly as given with no numeric parsing; all three
	 * strings start null.
	 */
	private String text, number, translate;
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public String getTranslate() {
		return this.translate;
	}

	public String getText() {
		return this.text;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}
}
