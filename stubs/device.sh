#!/bin/sh
# Device stand-in: makes the parts of an Android device that the app's directly run ffmpeg needs
# on this machine (as root): the app-data folder the binary is copied to, and /system/bin/chmod.
set -e
mkdir -p /data/data/com.android.videoediting.cropper
if [ ! -e /system/bin/chmod ]; then
  mkdir -p /system/bin
  ln -s "$(command -v chmod)" /system/bin/chmod
fi
