#!/bin/sh
# Installs the Debian packages the build needs: aapt (gives aapt2) and android-framework-res
# (framework-res.apk, aapt2's framework table). Runs once per machine; a no-op when both are there.
set -e
if command -v aapt2 >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
