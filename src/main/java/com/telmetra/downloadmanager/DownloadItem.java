/*
 * The data behind a list row: a name, an optional date and size, and a selection flag.
 * FinishedAdapter's check box writes the flag and ShareMenuListener reads it.
 */
package com.telmetra.downloadmanager;

/**
 * A row of either list. Two items with the same name are equal, so a row can be removed by name.
 */
public class DownloadItem {
	private final String name;
	/**
	 * Boxed, so the name-only constructor leaves date and size null. The comparators and
	 * FinishedAdapter.getView unbox them, so such an item cannot be sorted or shown;
	 * RemoveItemRunnable uses one only as a lookup key.
	 */
	private Long date;
	private Long size;
	private Boolean selected;

	public DownloadItem(String name) {
		this.name = name;
	}

	public DownloadItem(String name, long date) {
		this(name, date, 0);
	}

	public DownloadItem(String name, long date, long size) {
		this.name = name;
		this.date = date;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public Long getDate() {
		return date;
	}

	public Long getSize() {
		return size;
	}

	/** null until the row's check box is first used. */
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadItem && name.equals(((DownloadItem) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
