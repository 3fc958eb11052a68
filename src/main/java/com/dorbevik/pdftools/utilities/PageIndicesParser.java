/*
 * Turns a page-selection string such as "1,3-5" into a list of integer page numbers, along with a
 * message that says why parsing failed. The constructor parses right away, and the two getters
 * return the list and the message afterward. The input is sorted by whether it holds commas,
 * dashes, both or neither, and each branch appends numbers in the order they appear.
 */
package com.dorbevik.pdftools.utilities;

import java.util.ArrayList;

public class PageIndicesParser {

    /**
     * Every parse call adds to this one list, so calling parseUserInput again appends to what is
     * already here, and numbers added before a failing token stay.
     */
    ArrayList<Integer> pageIndices = new ArrayList<Integer>();
    /**
     * Holds an empty string after a successful parse.
     */
    String outputMessage;

    public PageIndicesParser(String input) {
        outputMessage = parseUserInput(input);
    }

    public String getOutputMessage() {
        return outputMessage;
    }

    public ArrayList<Integer> getPageIndices() {
        return pageIndices;
    }

    /**
     * Parses user entered string to plain Java data types
     *
     * @return empty string upon successful parse otherwise error message
     */

    public String parseUserInput(String input) {

        /* Page indices are stored in pageIndices */
        input = input.trim().replace(" ", "");

        /* Single page */
        if ((!input.contains(",")) && (!input.contains("-"))) {
            // Only spaces are removed inside the text, so "1, 3" reaches here as "1,3"; empty
            // input also lands here and fails parsing.
            try {
                int n = Integer.parseInt(input);
                pageIndices.add(n);
            } catch (Exception e) {
                return "Invalid page number";
            }
        }

        /* Specific pages */
        else if ((input.contains(",")) && (!input.contains("-"))) {
            try {
                // Split drops a trailing empty token, so "1,2," yields 1 and 2, while "1,,2"
                // yields an empty token that fails.
                String[] points = input.split(",");

                for (String s : points) {
                    // Duplicates are kept, so "2,2" adds 2 twice.
                    pageIndices.add(Integer.parseInt(s));
                }
            } catch (Exception e) {
                return "Invalid page numbers";
            }
        }

        /* Range of pages */
        else if ((!input.contains(",")) && (input.contains("-"))) {
            try {
                // Only the first two parts are used: "3-5-7" yields 3, 4 and 5, and "5-" fails on
                // the missing second part.
                String[] points = input.split("-");
                int p1 = Integer.parseInt(points[0]);
                int p2 = Integer.parseInt(points[1]);
                if (p1 > p2) return "Invalid range";

                // Both ends are included, so "2-4" adds 2, 3 and 4.
                for (int i = p1; i <= p2; i++) {
                    pageIndices.add(i);
                }
            } catch (Exception e) {
                return "Invalid range";
            }
        }

        /* Page numbers and range of pages */
        else if ((input.contains(",")) && (input.contains("-"))) {
            try {
                String[] numTypes = input.split(",");

                // For "1,3-5" this adds 1, then 3, 4 and 5.
                for (String numType : numTypes) {
                    if (numType.contains("-")) {
                        try {
                            // Splitting on "-" means a negative range never parses as intended;
                            // a reversed range such as "5-3" is rejected.
                            String[] points = numType.split("-");
                            int p1 = Integer.parseInt(points[0]);
                            int p2 = Integer.parseInt(points[1]);
                            if (p1 > p2) return "Invalid range";

                            for (int i = p1; i <= p2; i++) {
                                pageIndices.add(i);
                            }
                        } catch (Exception e) {
                            return "Invalid range";
                        }
                    } else {
                        try {
                            int n = Integer.parseInt(numType);
                            pageIndices.add(n);
                        } catch (Exception e) {
                            return "Invalid page number";
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    return "Invalid page numbers";
                } catch (Exception afterE) {
                    return "Numbers and range are not in correct format";
                }
            }

        }

        return "";
    }
}
