package application.resources;

/**
 * One row of the drawer menu: either a single entry, or up to five entries side by side. An entry
 * id of 0 marks an empty slot.
 */
public class HomeMenuOptions {

	/**
	 * How many entries the row holds: 1 or 5.
	 */
	private int num;
	private int id;
	private String name;
	private int id1, id2, id3, id4, id5;
	private String name1, name2, name3, name4, name5;

	/**
	 * A row holding one entry.
	 */
	public HomeMenuOptions(int id, String name) {
		this.num = 1;
		this.id = id;
		this.name = name;
	}

	/**
	 * A row holding five entries.
	 */
	public HomeMenuOptions(int id1, String name1, int id2, String name2, int id3, String name3,
			int id4, String name4, int id5, String name5) {
		this.num = 5;
		this.id1 = id1;
		this.name1 = name1;
		this.id2 = id2;
		this.name2 = name2;
		this.id3 = id3;
		this.name3 = name3;
		this.id4 = id4;
		this.name4 = name4;
		this.id5 = id5;
		this.name5 = name5;
	}

	public int getNum() {
		return num;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getId1() {
		return id1;
	}

	public String getName1() {
		return name1;
	}

	public int getId2() {
		return id2;
	}

	public String getName2() {
		return name2;
	}

	public int getId3() {
		return id3;
	}

	public String getName3() {
		return name3;
	}

	public int getId4() {
		return id4;
	}

	public String getName4() {
		return name4;
	}

	public int getId5() {
		return id5;
	}

	public String getName5() {
		return name5;
	}
}
