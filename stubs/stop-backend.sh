#!/usr/bin/env bash
# Stops what stubs/start-backend.sh started: the PubNub stand-in, parse-server and PostgreSQL.
# Data stays in stubs/.run/ (delete that folder for a fresh database).
set -uo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
PGBIN=/usr/lib/postgresql/15/bin
RUN="$HERE/.run"
as_pg() { if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else "$@"; fi; }

stop_pid() { # name pidfile: TERM, then KILL after 10 s; only a node process started by start-backend.sh
  local pid
  [ -s "$2" ] || return 0
  pid=$(cat "$2")
  if kill -0 "$pid" 2>/dev/null && tr '\0' ' ' <"/proc/$pid/cmdline" | grep -q "node $HERE/"; then
    kill "$pid"
    for _ in $(seq 1 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    echo "$1 stopped (pid $pid)"
  fi
  rm -f "$2"
}
stop_pid "pubnub stand-in" "$RUN/pubnub.pid"
stop_pid parse-server "$RUN/parse-server.pid"

PG=$(cat "$RUN/pg-dir" 2>/dev/null || echo "$RUN/pg")
if [ -s "$PG/data/PG_VERSION" ] && as_pg "$PGBIN/pg_ctl" -D "$PG/data" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PG/data" -m fast -w stop >/dev/null && echo "postgres stopped"
fi
exit 0
