/*
 * Holds a version and an ordered list of video ad entries. addMovie, getMovie and getMovieCount
 * all go through getMovies, so they share the single list created with the object. reset blanks
 * the version and empties that list in place.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataNTMovie implements IData {

	private String version;
	private ArrayList<DataMovieAD> movies = new ArrayList<>();
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataNTMovie {\n")
			  .append("version : ").append(version).append("\n");
		
		// movie items
		if(movies != null && getMovieCount() > 0) {
			for(int i=0; i<getMovieCount(); i++) {
				DataMovieAD ad = getMovie(i);
				buffer.append(ad.toString()).append("\n");
			}
		}
		
		buffer.append("}\n");
		return buffer.toString();
	}
	
	public int getMovieCount() {
		return getMovies().size();
	}
	
	public DataMovieAD getMovie(int index) {
		return getMovies().get(index);
	}
	
	/**
	 * Accepts any item, null included, and returns the size after adding, for example 3 for the
	 * third entry.
	 */
	public int addMovie(DataMovieAD item) {
		getMovies().add(item);
		return getMovieCount();
	}
	
	public void reset() {
		setVersion("");
		// Clears in place rather than replacing the list, so a list obtained earlier from
		// getMovies is emptied too.
		getMovies().clear();
	}

	/**
	 * getter & setter
	 */
	public ArrayList<DataMovieAD> getMovies() {
		return movies;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
