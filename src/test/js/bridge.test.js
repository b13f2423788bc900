// The page's half of the bridge, run in a minimal fake window and document.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const vm = require('node:vm');

const source = fs.readFileSync(path.join(__dirname, '../../main/assets/WebViewJavascriptBridge.js'), 'utf8');

function loadBridge() {
  const iframe = { style: {}, src: '' };
  const events = [];
  const document = {
    documentElement: { appendChild() {} },
    createElement: () => iframe,
    createEvent: () => ({ initEvent(type) { this.type = type; } }),
    dispatchEvent: (event) => events.push(event),
  };
  const window = {};
  vm.runInNewContext(source, { window, document });
  return { bridge: window.WebViewJavascriptBridge, iframe, events };
}

test('a page call goes out through _fetchQueue, and native messages reach their handlers', () => {
  const { bridge, iframe, events } = loadBridge();
  assert.strictEqual(events[0].type, 'WebViewJavascriptBridgeReady');

  bridge.callHandler('PAY', { cpOrderId: 'o1' }, () => {});
  assert.strictEqual(iframe.src, 'bridge://queue/');
  bridge._fetchQueue();
  const prefix = 'bridge://return/_fetchQueue/';
  assert.ok(iframe.src.startsWith(prefix));
  const [message] = JSON.parse(decodeURIComponent(iframe.src.slice(prefix.length)));
  assert.strictEqual(message.handlerName, 'PAY');
  assert.deepStrictEqual(message.data, { cpOrderId: 'o1' });
  assert.ok(message.callbackId);

  const received = [];
  bridge.registerHandler('LOGIN', (data, reply) => { received.push(data); reply('ok'); });
  bridge._handleMessageFromNative(JSON.stringify({ handlerName: 'LOGIN', data: '{"success":true}', callbackId: 'JAVA_CB_1' }));
  assert.deepStrictEqual(received, ['{"success":true}']);
  bridge._fetchQueue();
  const [answer] = JSON.parse(decodeURIComponent(iframe.src.slice(prefix.length)));
  assert.deepStrictEqual(answer, { responseId: 'JAVA_CB_1', responseData: 'ok' });
});
