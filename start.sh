#!/usr/bin/env bash
# Starts the local services (prosody, the platform replacement) and the app under Robolectric;
# the main screen is written to target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/prosody/start.sh
bash stubs/wechat/start.sh
mvn -q test -Dtest=StartApp
