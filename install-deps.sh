#!/bin/sh
# Installs the Debian packages the build needs: Android 10's aapt with its framework-res.apk,
# and g++ with SoundTouch for the JNI library of the SoundTouch stand-in.
# Safe to run twice: it installs only what is missing.
set -e
PACKAGES="aapt android-framework-res g++ libsoundtouch-dev"
missing=""
for p in $PACKAGES; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
[ -z "$missing" ] && exit 0
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq --no-install-recommends $missing
