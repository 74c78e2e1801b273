/*
 * Command-line driver that calls the one-argument norm var, so the definition map and context are
 * empty.
 */
import clojure.lang.RT;

import garrelix.nbe__init;

/** Reads a term from the first argument, normalises it and prints its normal form. */
public class Norm {

    public static void main(String[] args) {
        // With no argument, args[0] throws before anything is read.
        System.out.println(RT.printString(nbe__init.normVar.invoke(RT.readString(args[0]))));
    }
}
