// Cloud functions of the local Parse stand-in, written from the app's call sites
// (ui/CustomerScreenActivity, SignUpActivity, OneTimePasswordActivity, ResetActivity, FareEstimateActivity).
const path = require('path');

const places = require(path.join(__dirname, '..', 'places.json'));
const master = { useMasterKey: true };
const RIDER_RADIUS_KM = 5;

// Great-circle distance in km (PostGIS is not installed, so no geo queries).
function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = d => (d * Math.PI) / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 2 * 6371 * Math.asin(Math.sqrt(a));
}

function coordinates(params) {
  const lat = Number(params.custLat);
  const lng = Number(params.custLng);
  if (params.custLat == null || params.custLng == null || !Number.isFinite(lat) || !Number.isFinite(lng)) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'custLat and custLng must be numbers');
  }
  return { lat, lng };
}

// Available riders (driverAvailability true) within RIDER_RADIUS_KM, nearest first.
// Gender is accepted but not used to filter.
async function ridersNear(lat, lng) {
  const query = new Parse.Query('trackDetails');
  query.equalTo('driverAvailability', true);
  query.limit(1000);
  const rows = await query.find(master);
  return rows
    .map(row => ({ row, km: distanceKm(lat, lng, row.get('currentLocationLat'), row.get('currentLocationLng')) }))
    .filter(r => Number.isFinite(r.km) && r.km <= RIDER_RADIUS_KM)
    .sort((a, b) => a.km - b.km)
    .map(r => r.row);
}

// No SMS gateway here: the message is kept as an SmsMessage row {to, tempId, code} that a person
// or a test reads back (public read).
async function recordSms(params, code) {
  const sms = new Parse.Object('SmsMessage');
  sms.set('to', String(params.to));
  sms.set('tempId', String(params.tempId));
  sms.set('code', Number(code));
  await sms.save(null, master);
}

// OTP for sign-up and phone linking: {to, tempId "42600", amount}. Answers an Integer.
Parse.Cloud.define('sendRegularMessage2', async request => {
  await recordSms(request.params, request.params.amount);
  return 1;
});

// Password-reset code: {to, tempId "43183", code}. The app ignores the answer.
Parse.Cloud.define('sendRegularMessage3', async request => {
  await recordSms(request.params, request.params.code);
  return 1;
});

// Next ride request number: an atomic increment on the Counter row named "CRN".
Parse.Cloud.define('CRNGeneration', async () => {
  const query = new Parse.Query('Counter');
  query.equalTo('name', 'CRN');
  let counter = await query.first(master);
  if (!counter) {
    counter = new Parse.Object('Counter');
    counter.set('name', 'CRN');
    counter.set('value', 1000);
    await counter.save(null, master);
  }
  counter.increment('value');
  await counter.save(null, master);
  return counter.get('value');
});

// trackDetails rows of available riders near the customer, or no result when there are none: the
// SDK hands the app a null only for a missing result ({"result":null} reaches it as JSONObject.NULL).
// Parse.Object results go out as full objects ({"__type":"Object","className":"trackDetails",...}),
// which the SDK decodes into the app's TrackDetails subclass.
Parse.Cloud.define('riderLocator', async request => {
  const { lat, lng } = coordinates(request.params);
  const riders = await ridersNear(lat, lng);
  if (riders.length === 0) return undefined;
  return riders;
});

// Picks the nearest available rider, creates the Mapping row {CRN, driverPhoneNo} the app later
// updates, and answers [driverPhoneNo, customerPhoneNo, CRN, custLat, custLng, gender] as strings,
// or ["0"] when no rider is near.
Parse.Cloud.define('mapRiderAvailability', async request => {
  const p = request.params;
  const { lat, lng } = coordinates(p);
  const [rider] = await ridersNear(lat, lng);
  if (!rider) return ['0'];
  const driverPhoneNo = String(rider.get('driverPhoneNo'));
  const mapping = new Parse.Object('Mapping');
  mapping.set('CRN', Number(p.CRN));
  mapping.set('driverPhoneNo', driverPhoneNo);
  await mapping.save(null, master);
  return [driverPhoneNo, String(p.customerPhoneNo), String(p.CRN), String(p.custLat), String(p.custLng), String(p.gender)];
});

// Fare rule: straight-line distance d (km) between the two places;
// min = 20 + 6 * d rupees, rounded to a whole rupee; max = min + 15.
// An address is the place in places.json whose name it contains (trimmed, case-insensitive).
function place(name) {
  const key = String(name == null ? '' : name).trim().toLowerCase();
  const found = places.find(pl => key.includes(pl.name.toLowerCase()));
  if (!found) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, `unknown place: ${String(name).trim()}`);
  return found;
}

Parse.Cloud.define('fareEstimate', async request => {
  const from = place(request.params.source);
  const to = place(request.params.destination);
  const km = distanceKm(from.lat, from.lng, to.lat, to.lng);
  const min = Math.round(20 + 6 * km);
  return `${min},${min + 15}`;
});
