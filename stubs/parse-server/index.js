// Stand-in for the app's Parse backend: the real parse-server from npm on a local PostgreSQL,
// the app's cloud functions (cloud/main.js), files on local disk. Started by ../start-backend.sh.
const fs = require('fs');
const path = require('path');

// Work from the runtime folder (ignored by git): the files adapter writes under <cwd>/files and
// parse-server's own logs go to <cwd>/logs, set up when it is required.
const runDir = process.env.BACKEND_RUN_DIR || path.join(__dirname, '..', '.run');
fs.mkdirSync(runDir, { recursive: true });
process.chdir(runDir);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const PORT = Number(process.env.PARSE_PORT || 1337);
const HOST = process.env.PARSE_HOST || '127.0.0.1';
const serverURL = `http://${HOST}:${PORT}/parse`;

const config = {
  appId: process.env.PARSE_APP_ID || 'customerapp',
  clientKey: process.env.PARSE_CLIENT_KEY || 'customerapp-client-key',
  masterKey: process.env.PARSE_MASTER_KEY || 'customerapp-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse@127.0.0.1:54329/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL,
  publicServerURL: serverURL, // base of the ParseFile URLs handed to clients
  filesAdapter: new FSFilesAdapter(), // <runDir>/files
  allowClientClassCreation: true, // the app saves into classes that only it creates
  fileUpload: { enableForPublic: true },
  logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
};

(async () => {
  const server = new ParseServer(config);
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(PORT, HOST, err => {
    if (err) {
      console.error(`parse-server cannot listen on ${HOST}:${PORT}:`, err.message);
      process.exit(1);
    }
    console.log(`parse-server ready on ${serverURL}`);
  });
})().catch(e => {
  console.error('parse-server failed to start', e);
  process.exit(1);
});
