/* Stand-in for the native library libzyt-droid that ZytCore loads with System.loadLibrary("zyt-droid").
 * The protocol logic it once backed is the project's own Java code in com.solrono.assistance; this empty
 * shared library only lets the load succeed. */
int zyt_droid_stub(void) { return 0; }
