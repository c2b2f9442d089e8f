/*
 * Prints the rows of the first screen, one per line, between two marker lines; it checks nothing
 * beyond start()'s launcher check.
 */
package com.velnoro;

import org.junit.Test;

/**
 * Starts VELNORO in its host, as its launcher does, and prints the screen a row a line.
 * Run it with the command in README.md; the test suite leaves it out.
 */
public class Launch extends AppTestBase {
	@Test
	public void run() {
		start();
		System.out.println("\n---- VELNORO ----");
		for (String row : rows())
			System.out.println(row);
		System.out.println("-----------------\n");
	}
}
