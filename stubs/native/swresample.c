/*
 * Stand-in for the FFmpeg resampling library ("swresample") that NativeSoundSystem.loadLibraries() loads before the
 * engine: empty, the stand-in engine (soundsystem.c) decodes and reads nothing through it.
 */
