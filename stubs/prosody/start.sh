#!/bin/bash
# Starts the XMPP server the app connects to (stands in for the app's own chat server):
# Debian's prosody with stubs/prosody/prosody.cfg.lua; data, pid, log and a self-signed
# certificate for localhost under target-run/prosody. Run from the project root:
#   bash stubs/prosody/start.sh
# Safe to run again: a server already running from here is left alone; the users are registered
# again with the same passwords (their rosters stay). Stop it: kill $(cat target-run/prosody/prosody.pid)
# Test users (domain localhost), plain accounts with empty rosters at first:
#   tom / tom123    jerry / jerry123    lucy / lucy123
# The tests log the app in as tom, play jerry on a second connection, keep jerry in tom's group
# 好友 and add lucy to tom's group 同事.
set -e
cd "$(dirname "$0")/../.."
export SCA_PROSODY_RUN="$PWD/target-run/prosody"
CFG="$PWD/stubs/prosody/prosody.cfg.lua"
RUN="$SCA_PROSODY_RUN"
mkdir -p "$RUN/data"

if [ ! -f "$RUN/localhost.crt" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
		-addext "subjectAltName=DNS:localhost,DNS:conference.localhost" \
		-keyout "$RUN/localhost.key" -out "$RUN/localhost.crt" 2>/dev/null
fi

listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

if [ -f "$RUN/prosody.pid" ] && kill -0 "$(cat "$RUN/prosody.pid")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$RUN/prosody.pid"))"
elif listening; then
	echo "port 5222 is taken by another process" >&2; exit 1
else
	prosody --config "$CFG" -D >"$RUN/stdout.log" 2>&1
	for i in $(seq 100); do listening && break; sleep 0.2; done
	listening || { echo "prosody did not start, see $RUN/" >&2; exit 1; }
	echo "prosody started on port 5222"
fi

for u in tom:tom123 jerry:jerry123 lucy:lucy123; do
	prosodyctl --config "$CFG" register "${u%%:*}" localhost "${u#*:}" >/dev/null
done
