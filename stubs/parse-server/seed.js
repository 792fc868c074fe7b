// Loads seed.json into a new database through the REST API with the master key.
// Skips when actinact already has rows (actinact is written last, so a half-done seed runs again).
const path = require('path');
const zlib = require('zlib');

const seed = require(path.join(__dirname, 'seed.json'));
const base = `http://127.0.0.1:${process.env.PARSE_PORT || 1337}/parse`;
const headers = {
  'X-Parse-Application-Id': process.env.PARSE_APP_ID || 'customerapp',
  'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'customerapp-master-key',
};

async function call(method, url, body, contentType = 'application/json') {
  const res = await fetch(base + url, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: body === undefined ? undefined : contentType === 'application/json' ? JSON.stringify(body) : body,
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

function crc32(buf) {
  let c = ~0;
  for (const b of buf) {
    c ^= b;
    for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xedb88320 & -(c & 1));
  }
  return ~c >>> 0;
}

// A solid-colour RGB PNG.
function png({ width, height, rgb }) {
  const chunk = (type, data) => {
    const len = Buffer.alloc(4);
    len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type, 'ascii'), data]);
    const crc = Buffer.alloc(4);
    crc.writeUInt32BE(crc32(td));
    return Buffer.concat([len, td, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(width, 0);
  ihdr.writeUInt32BE(height, 4);
  ihdr.set([8, 2, 0, 0, 0], 8); // 8-bit RGB
  const row = Buffer.concat([Buffer.from([0]), Buffer.from(Array(width).fill(rgb).flat())]);
  const pixels = Buffer.concat(Array(height).fill(row));
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(pixels)),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

async function row(className, fields) {
  const body = {};
  for (const [key, value] of Object.entries(fields)) {
    if (value && typeof value === 'object' && value.png) {
      const file = await call('POST', `/files/${key}.png`, png(value.png), 'image/png');
      body[key] = { __type: 'File', name: file.name };
    } else {
      body[key] = value;
    }
  }
  await call('POST', `/classes/${encodeURIComponent(className)}`, body);
}

(async () => {
  const done = await call('GET', '/classes/actinact?limit=1');
  if (done.results.length > 0) {
    console.log('seed: already seeded');
    return;
  }
  let count = 0;
  for (const [className, rows] of Object.entries(seed)) {
    if (className.startsWith('_')) continue;
    for (const fields of rows) {
      await row(className, fields);
      count++;
    }
  }
  console.log(`seed: ${count} rows written`);
})().catch(e => {
  console.error('seed failed:', e.message);
  process.exit(1);
});
