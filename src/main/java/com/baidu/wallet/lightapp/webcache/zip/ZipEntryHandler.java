/*
 * A callback contract: handleEntry gets each entry together with the stream, and finish gets the
 * stream itself.
 */
package com.baidu.wallet.lightapp.webcache.zip;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Receives the entries of an archive in turn; a non-zero result stops the extraction.
 */
interface ZipEntryHandler {

    int handleEntry(ZipInputStream zis, ZipEntry ze);

    int finish(ZipInputStream zis);
}
