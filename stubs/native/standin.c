/*
 * Stand-in for the vendor's native libraries that MyApplication loads in its static block (the stream,
 * login, P2P and crypto components of the device and cloud SDKs). These machines have none of them; the
 * Java stand-ins in stubs/ do the work, so each library here is empty and only lets System.loadLibrary
 * succeed. build/resources.sh builds one copy per name in libraries.txt.
 */
int standin_library_loaded(void) { return 1; }
