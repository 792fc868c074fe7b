// Local PubNub stand-in for the PubNub Java SDK 3.7.10.
// Reached as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so request lines may carry absolute URLs.
'use strict';
const http = require('http');

const PORT = Number(process.env.PUBNUB_PORT || 8090);
const POLL_MS = 20000;
const HISTORY = 100;

let lastTt = 0n;
function nextTt() {
  const now = BigInt(Date.now()) * 10000n;
  lastTt = now > lastTt ? now : lastTt + 1n;
  return lastTt.toString();
}
nextTt();

const history = new Map(); // channel -> [{tt, c, d}], the last HISTORY messages
let waiters = [];          // {channels, since, sub, res, timer}

function newer(channels, since) {
  const out = [];
  for (const ch of channels) for (const m of history.get(ch) || []) if (BigInt(m.tt) > since) out.push(m);
  return out.sort((a, b) => (BigInt(a.tt) < BigInt(b.tt) ? -1 : 1));
}

function answerSubscribe(w, msgs) {
  clearTimeout(w.timer);
  waiters = waiters.filter((x) => x !== w);
  const t = msgs.length ? msgs[msgs.length - 1].tt : lastTt.toString();
  send(w.res, 200, { t: { t, r: 1 }, m: msgs.map((m) => ({ c: m.c, d: m.d, k: w.sub })) });
}

function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function handle(req, res) {
  const url = new URL(req.url, 'http://127.0.0.1');
  const parts = url.pathname.split('/').slice(1).map((p) => decodeURIComponent(p));

  // /v2/subscribe/<sub>/<channels>/0?tt=<tt>
  if (parts[0] === 'v2' && parts[1] === 'subscribe' && parts.length >= 4) {
    const sub = parts[2];
    const channels = parts[3].split(',').filter(Boolean);
    const tt = url.searchParams.get('tt') || '0';
    if (!/^\d+$/.test(tt) || tt === '0') return send(res, 200, { t: { t: lastTt.toString(), r: 1 }, m: [] });
    const w = { channels, since: BigInt(tt), sub, res };
    const msgs = newer(channels, w.since);
    if (msgs.length) return answerSubscribe(w, msgs);
    w.timer = setTimeout(() => answerSubscribe(w, []), POLL_MS);
    res.on('close', () => { clearTimeout(w.timer); waiters = waiters.filter((x) => x !== w); });
    waiters.push(w);
    return;
  }

  // /publish/<pub>/<sub>/<sig>/<channel>/<callback>/<json>
  if (parts[0] === 'publish' && parts.length >= 7) {
    const ch = parts[4];
    let d;
    try { d = JSON.parse(parts.slice(6).join('/')); } catch (e) { return send(res, 400, [0, 'Invalid JSON', nextTt()]); }
    const msg = { tt: nextTt(), c: ch, d };
    const list = history.get(ch) || [];
    list.push(msg);
    if (list.length > HISTORY) list.shift();
    history.set(ch, list);
    for (const w of waiters.slice()) if (w.channels.includes(ch)) answerSubscribe(w, newer(w.channels, w.since));
    return send(res, 200, [1, 'Sent', msg.tt]);
  }

  // /v2/presence/sub_key/<sub>/channel/<channels>/leave
  if (/^\/v2\/presence\/sub[-_]key\/[^/]+\/channel\/[^/]+\/leave$/.test(url.pathname)) {
    return send(res, 200, { status: 200, message: 'OK', service: 'Presence', action: 'leave' });
  }

  if (url.pathname === '/time/0') { // raw: a 17-digit number does not fit a JS number
    res.writeHead(200, { 'Content-Type': 'application/json' });
    return res.end(`[${nextTt()}]`);
  }

  send(res, 404, { status: 404, error: true, message: 'Not Found' });
}

http.createServer((req, res) => {
  res.on('close', () => console.log(`${new Date().toISOString()} ${req.method} ${req.url} -> ${res.writableFinished ? res.statusCode : 'aborted'}`));
  try { handle(req, res); } catch (e) { send(res, 500, { status: 500, error: true, message: String(e) }); }
}).listen(PORT, '127.0.0.1', () => console.log(`pubnub stand-in on 127.0.0.1:${PORT}`));
