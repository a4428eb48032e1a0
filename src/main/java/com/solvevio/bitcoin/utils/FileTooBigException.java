/*
 * A checked Throwable with no message; the file passed to the constructor is not kept.
 */
package com.solvevio.bitcoin.utils;

import java.io.File;

public class FileTooBigException extends Throwable {

    public FileTooBigException(File curFile) {
    }
}
