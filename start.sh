#!/bin/bash
# Starts the app on its host, Robolectric: the device stand-in, the stub server on this machine,
# then the launcher intent through AppStart, which prints the screen that shows and writes
# target/start-screen.png. Needs aapt, android-framework-res and ffmpeg (see .ci/run).
set -euo pipefail
cd "$(dirname "$0")"
sh stubs/device.sh
PORT=${STUB_PORT:-8089}
java stubs/server/stubs/StubServer.java "$PORT" stubs/data &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 2
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstub.server="http://127.0.0.1:$PORT" \
  | grep -oE '(Showing|Splash finished|Picture): .*'
