/*
 * Stand-in for the USB access library ("usb") that NativeSoundSystem.loadLibraries() loads before the
 * engine: empty, the stand-in engine (soundsystem.c) decodes and reads nothing through it.
 */
