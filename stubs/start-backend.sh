#!/usr/bin/env bash
# Starts the local backend stand-ins on 127.0.0.1: a private PostgreSQL 15 cluster, parse-server
# (stubs/parse-server, seeded on first start) and the PubNub stand-in (stubs/pubnub).
# Parts already running are left as they are. Stop them with stubs/stop-backend.sh.
# Runtime files go under stubs/.run/ (ignored by git).
# Env: PARSE_PORT (1337), BACKEND_PG_PORT (54329), PUBNUB_PORT (8090), PARSE_APP_ID, PARSE_CLIENT_KEY,
# PARSE_MASTER_KEY.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
PGBIN=/usr/lib/postgresql/15/bin
RUN="$HERE/.run"
export PARSE_PORT=${PARSE_PORT:-1337} PUBNUB_PORT=${PUBNUB_PORT:-8090}
PGPORT=${BACKEND_PG_PORT:-54329}
t0=$(date +%s%N); ms() { echo $(( ($(date +%s%N) - t0) / 1000000 )); }
as_pg() { if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else "$@"; fi; }
alive() { [ -s "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
taken() { curl -s -m 2 -o /dev/null "http://127.0.0.1:$1/"; } # anything answering HTTP there

[ -x "$PGBIN/initdb" ] || { echo "PostgreSQL 15 missing: apt-get install -y postgresql" >&2; exit 1; }
mkdir -p "$RUN/logs"
if [ ! -d "$HERE/parse-server/node_modules" ]; then
  (cd "$HERE/parse-server" && npm ci --no-audit --no-fund >"$RUN/logs/npm-ci.log" 2>&1) \
    || { echo "npm ci failed, see $RUN/logs/npm-ci.log" >&2; exit 1; }
fi

# PostgreSQL: its cluster lives in .run/pg, or under /tmp when user postgres cannot reach this folder.
PG="$RUN/pg"
mkdir -p "$PG"
[ "$(id -u)" = 0 ] && chown postgres:postgres "$PG"
if ! as_pg test -w "$PG"; then
  PG="/tmp/customerapp-pg-$(printf %s "$HERE" | cksum | cut -d' ' -f1)"
  mkdir -p "$PG"; [ "$(id -u)" = 0 ] && chown postgres:postgres "$PG"
fi
echo "$PG" >"$RUN/pg-dir"
if [ ! -s "$PG/data/PG_VERSION" ]; then
  as_pg "$PGBIN/initdb" -D "$PG/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$PG/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$PG/data" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PG/data" -l "$PG/postgres.log" -w -t 60 -o "-c listen_addresses=127.0.0.1 -p $PGPORT \
    -c unix_socket_directories='' -c fsync=off -c synchronous_commit=off -c full_page_writes=off" start >/dev/null \
    || { echo "postgres failed to start:" >&2; tail -20 "$PG/postgres.log" >&2; exit 1; }
fi
echo "postgres up on 127.0.0.1:$PGPORT at $(ms) ms"
PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -d postgres -v ON_ERROR_STOP=1 -qAt)
if [ "$("${PSQL[@]}" -c "select 1 from pg_database where datname = 'parse'")" != 1 ]; then
  "${PSQL[@]}" -c "select 1 from pg_roles where rolname = 'parse'" | grep -q 1 || "${PSQL[@]}" -c "create role parse login"
  "${PSQL[@]}" -c "create database parse owner parse"
fi

# start_node NAME PIDFILE PORT CHECK SCRIPT: starts a node server unless CHECK already answers.
start_node() {
  if alive "$2" && $4; then echo "$1 already running (pid $(cat "$2"))"; return; fi
  if taken "$3"; then echo "port $3 is taken by another process" >&2; exit 1; fi
  nohup node "$5" >"$RUN/logs/$1.log" 2>&1 &
  echo $! >"$2"
  until $4; do
    alive "$2" || { echo "$1 died:" >&2; cat "$RUN/logs/$1.log" >&2; exit 1; }
    [ "$(ms)" -lt 60000 ] || { echo "$1 not answering after 60 s" >&2; exit 1; }
    sleep 0.1
  done
}

# parse-server
export DATABASE_URI="postgres://parse@127.0.0.1:$PGPORT/parse" BACKEND_RUN_DIR="$RUN"
health() { curl -fsS -m 2 "http://127.0.0.1:$PARSE_PORT/parse/health" 2>/dev/null | grep -q '"ok"'; }
start_node parse-server "$RUN/parse-server.pid" "$PARSE_PORT" health "$HERE/parse-server/index.js"
node "$HERE/parse-server/seed.js"
echo "parse-server ready on http://127.0.0.1:$PARSE_PORT/parse at $(ms) ms"

# PubNub stand-in
answers() { curl -fsS -m 2 "http://127.0.0.1:$PUBNUB_PORT/time/0" >/dev/null 2>&1; }
start_node pubnub "$RUN/pubnub.pid" "$PUBNUB_PORT" answers "$HERE/pubnub/server.js"
echo "pubnub stand-in ready on http://127.0.0.1:$PUBNUB_PORT at $(ms) ms"
echo "backend started in $(ms) ms"
