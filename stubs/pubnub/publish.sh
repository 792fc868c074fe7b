#!/bin/sh
# Publish a JSON message to the local PubNub stand-in (plays the driver's side).
# Usage: stubs/pubnub/publish.sh '<json>' [channel]   (channel default "getmi")
set -e
[ -n "$1" ] || { echo "usage: $0 '<json>' [channel]" >&2; exit 2; }
msg=$(node -e 'process.stdout.write(encodeURIComponent(process.argv[1]))' "$1")
ch=$(node -e 'process.stdout.write(encodeURIComponent(process.argv[1]))' "${2:-getmi}")
curl -sS "http://127.0.0.1:${PUBNUB_PORT:-8090}/publish/demo/demo/0/$ch/0/$msg"
echo
