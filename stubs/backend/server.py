# The stand-in for the app's backend servers (not the real backend): one local HTTP/HTTPS server for every host.
"""Serves the app's backend calls, on any host name, from an in-memory model seeded from seed.json.

Run: python3 stubs/backend/server.py --cert CERT.pem --key KEY.pem [--http-port 80] [--https-port 443]
Add an endpoint: @route('/v4a/pitara.php') on `def h(store, req)` returning a list/dict (JSON) or a Resp.
"""
import argparse
import fnmatch
import importlib
import hashlib
import json
import mimetypes
import os
import ssl
import sys
import threading
import time
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

HERE = os.path.dirname(os.path.realpath(__file__))
# The endpoints of each part of the app live in the modules beside this file; they `from server import route`.
ROUTE_MODULES = ('uploads', 'feed', 'people', 'notifications', 'detail', 'accounts', 'wallet', 'storage')
sys.modules.setdefault('server', sys.modules[__name__])
SEED = os.path.join(HERE, 'seed.json')
MEDIA_DIR = os.path.join(HERE, 'media')

TABLES = ('users', 'posts', 'tags', 'comments', 'messages', 'notifications', 'wallet', 'reports')
RELATIONS = ('likes', 'follows', 'blocks')


def now():
    return int(time.time())


def newest(records):
    return sorted(records, key=lambda r: (r['created'], r['id']), reverse=True)


def as_id(value):
    """An id from a query value ("7", 7) or None for "nope", "-1", "", "null"."""
    try:
        n = int(str(value).strip())
    except (TypeError, ValueError):
        return None
    return n if n > 0 else None


class Store:
    """The in-memory data model: tables are dicts id -> record (fields as in seed.json), relations sets of
    id pairs. Ids are ints, times epoch seconds. New rows: add('comments', post=1, user=2, text='hi'),
    add('messages', sender=, to=, text=), add('wallet', user=, amount=, description=), add_post(), notify()."""

    def __init__(self, seed_path=SEED):
        self.seed_path = seed_path
        self.lock = threading.RLock()
        self.load()

    def load(self):
        """(Re)load the seed; drops everything made at run time, uploads included."""
        with open(self.seed_path, encoding='utf-8') as f:
            seed = json.load(f)
        for t in TABLES:
            setattr(self, t, {r['id']: dict(r) for r in seed.get(t, [])})
        self.likes = {tuple(p) for p in seed.get('likes', [])}      # (post, user)
        self.follows = {tuple(p) for p in seed.get('follows', [])}  # (follower, followed)
        self.blocks = {tuple(p) for p in seed.get('blocks', [])}    # (blocker, blocked)
        self.media = {}                                             # path -> (bytes, content type)
        self.failing = {}                                           # path -> Resp it answers instead (tests)
        self.unsized = set()                                        # paths answered with no Content-Length (tests)
        self.seen = {}                                              # path -> scheme it was last reached on
        self.seq = {t: max(getattr(self, t), default=0) for t in TABLES}

    def next_id(self, table):
        self.seq[table] += 1
        return self.seq[table]

    def add(self, table, **fields):
        """Insert a record with a fresh id and created time; returns it."""
        rec = dict(fields, id=self.next_id(table))
        rec.setdefault('created', now())
        getattr(self, table)[rec['id']] = rec
        return rec

    # users
    def user(self, uid):
        return self.users.get(as_id(uid))

    def find_user(self, **match):
        """First user whose fields equal all given values, e.g. find_user(google_id='g-1')."""
        return next((u for u in self.users.values() if all(u.get(k) == v for k, v in match.items())), None)

    # posts and tags
    def post(self, pid):
        return self.posts.get(as_id(pid))

    def posts_newest_first(self, owner=None, tag=None, liked_by=None, viewer=None):
        """Posts by owner / with tag / liked by, leaving out owners blocked either way with viewer."""
        def keep(p):
            return ((owner is None or p['owner'] == as_id(owner)) and (tag is None or as_id(tag) in p['tags'])
                    and (liked_by is None or self.liked(p['id'], liked_by))
                    and (viewer is None or not (self.blocked(viewer, p['owner']) or self.blocked(p['owner'], viewer))))
        return newest(p for p in self.posts.values() if keep(p))

    def add_post(self, owner, type, text='', image='', video='', colour='#FFFFFF', tags=(), width=0, height=0):
        return self.add('posts', owner=as_id(owner), type=type, text=text, image=image, video=video,
                        colour=colour, tags=[as_id(t) for t in tags if as_id(t)], width=int(width or 0),
                        height=int(height or 0), shares=0)

    def delete_post(self, pid, user):
        """Delete a post if `user` owns it, with its likes and comments. True if deleted."""
        p = self.post(pid)
        if not p or p['owner'] != as_id(user):
            return False
        del self.posts[p['id']]
        self.likes = {l for l in self.likes if l[0] != p['id']}
        self.comments = {k: c for k, c in self.comments.items() if c['post'] != p['id']}
        return True

    def tag_groups(self):
        """[(group name, [tags])] in seed order."""
        groups = {}
        for t in self.tags.values():
            groups.setdefault(t['group'], []).append(t)
        return list(groups.items())

    # likes, follows, blocks
    def like(self, pid, uid):
        """Add a like; False if already liked or unknown post/user."""
        key = (as_id(pid), as_id(uid))
        if key in self.likes or not self.post(key[0]) or not self.user(key[1]):
            return False
        self.likes.add(key)
        return True

    def liked(self, pid, uid):
        return (as_id(pid), as_id(uid)) in self.likes

    def like_count(self, pid):
        return sum(1 for p, _ in self.likes if p == as_id(pid))

    def follow(self, a, b):
        """a follows b; False if already, self-follow, or unknown user."""
        key = (as_id(a), as_id(b))
        if key in self.follows or key[0] == key[1] or not self.user(key[0]) or not self.user(key[1]):
            return False
        self.follows.add(key)
        return True

    def unfollow(self, a, b):
        self.follows.discard((as_id(a), as_id(b)))

    def follows_user(self, a, b):
        return (as_id(a), as_id(b)) in self.follows

    def followers(self, uid):
        return [self.users[a] for a, b in sorted(self.follows) if b == as_id(uid) and a in self.users]

    def following(self, uid):
        return [self.users[b] for a, b in sorted(self.follows) if a == as_id(uid) and b in self.users]

    def block(self, a, b):
        if self.user(a) and self.user(b) and as_id(a) != as_id(b):
            self.blocks.add((as_id(a), as_id(b)))

    def unblock(self, a, b):
        self.blocks.discard((as_id(a), as_id(b)))

    def blocked(self, a, b):
        """True if a has blocked b."""
        return (as_id(a), as_id(b)) in self.blocks

    # comments, chat, notifications, wallet
    def comments_of(self, pid):
        return sorted((c for c in self.comments.values() if c['post'] == as_id(pid)), key=lambda c: c['id'])

    def chat(self, a, b):
        """Messages between users a and b, oldest first."""
        ab = {as_id(a), as_id(b)}
        return sorted((m for m in self.messages.values() if {m['sender'], m['to']} == ab), key=lambda m: m['id'])

    def notify(self, uid, text, kind='', actor=0, post=0):
        return self.add('notifications', user=as_id(uid), actor=as_id(actor) or 0, kind=kind,
                        post=as_id(post) or 0, text=text, seen=False)

    def wallet_of(self, uid):
        return newest(w for w in self.wallet.values() if w['user'] == as_id(uid))

    def balance(self, uid):
        return sum(w['amount'] for w in self.wallet.values() if w['user'] == as_id(uid))

    def summary(self):
        out = {t: len(getattr(self, t)) for t in TABLES + RELATIONS}
        out['media'] = len(self.media)
        return out


# ---- requests, responses, routing ----

class Req:
    """A parsed request: method, path, query and form (first value per key), body bytes, headers."""

    def __init__(self, method, target, headers, body, scheme='http'):
        parts = urlsplit(target)
        self.scheme = scheme
        self.method = method
        self.path = unquote(parts.path) or '/'
        self.query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = headers
        self.body = body
        self.host = (headers.get('Host') or '').split(':')[0]
        self.form = {}
        if 'application/x-www-form-urlencoded' in (headers.get('Content-Type') or ''):
            text = body.decode('utf-8', 'replace')
            self.form = {k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()}

    def arg(self, key, default=''):
        """A value from the form, else the query, else default."""
        return self.form.get(key, self.query.get(key, default))


class Resp:
    def __init__(self, body=b'', ctype='application/octet-stream', status=200, headers=None):
        self.body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.ctype = ctype
        self.status = status
        self.headers = headers or {}


def etag(data):
    """The S3-style ETag of a body: its quoted MD5."""
    return '"%s"' % hashlib.md5(data).hexdigest()


def json_resp(obj, status=200):
    return Resp(json.dumps(obj, ensure_ascii=False), 'application/json; charset=utf-8', status)


ROUTES = {}      # exact path -> handler
PREFIXES = []    # (prefix, handler) for routes ending in '*'


def route(path):
    """Register `def h(store, req)` for a path; '/media/*' matches every path under /media/."""
    def deco(fn):
        if path.endswith('*'):
            PREFIXES.append((path[:-1], fn))
        else:
            ROUTES[path] = fn
        return fn
    return deco


def dispatch(store, req):
    if not req.path.startswith('/__'):
        store.seen[req.path] = req.scheme
        failing = [r for p, r in store.failing.items() if fnmatch.fnmatchcase(req.path, p)]
        if failing:
            return failing[0]
    fn = ROUTES.get(req.path)
    if fn is None:
        fn = next((h for p, h in sorted(PREFIXES, key=lambda x: -len(x[0])) if req.path.startswith(p)), None)
    if fn is None:
        return json_resp({'error': 'no route', 'path': req.path}, 404)
    with store.lock:
        out = fn(store, req)
    return out if isinstance(out, Resp) else json_resp(out)


# ---- control and media ----

@route('/__reset')
def reset(store, req):
    if req.method != 'POST':
        return json_resp({'error': 'POST only'}, 405)
    store.load()
    return {'reset': True, **store.summary()}


@route('/__fail')
def fail(store, req):
    """POST ?path=P[&status=N][&body=B]: P answers status N (500) with body B until the next reset; a * in P
    matches any text (P=/public/*.png: every object the app's uploads PUT under public/ with that ending)."""
    store.failing[req.arg('path')] = Resp(req.arg('body', '{"error": "failing"}'), 'application/json',
                                          int(req.arg('status', '500')))
    return {'failing': sorted(store.failing)}


@route('/__unsized')
def unsized(store, req):
    """POST ?path=P: P answers with no Content-Length (its body ends when the connection closes) until the next reset."""
    store.unsized.add(req.arg('path'))
    return {'unsized': sorted(store.unsized)}


@route('/__seen')
def seen(store, req):
    """The scheme (http or https) on which each path was last reached."""
    return store.seen


@route('/__state')
def state(store, req):
    """Counts, and the newest post (tests check what reached the stand-in)."""
    return dict(store.summary(), latest_post=next(iter(newest(store.posts.values())), None))


@route('/media/*')
def media(store, req):
    """GET/HEAD: an uploaded object, else a file from media/; PUT: store the body under this path."""
    if req.method == 'PUT':
        ctype = req.headers.get('Content-Type') or 'application/octet-stream'
        store.media[req.path] = (req.body, ctype)
        return Resp(b'', ctype, 200, {'ETag': etag(req.body)})
    if req.path in store.media:
        data, ctype = store.media[req.path]
    else:
        fpath = os.path.realpath(os.path.join(MEDIA_DIR, req.path[len('/media/'):]))
        if not fpath.startswith(MEDIA_DIR + os.sep) or not os.path.isfile(fpath):
            return json_resp({'error': 'no such media', 'path': req.path}, 404)
        with open(fpath, 'rb') as f:
            data = f.read()
        ctype = mimetypes.guess_type(fpath)[0] or 'application/octet-stream'
    return Resp(data, ctype, 200, {'ETag': etag(data)})


# ---- HTTP plumbing ----

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'BackendStandIn/1'
    timeout = 60
    store = None  # set in main()

    def parse_request(self):
        # The app concatenates URLs without encoding: turn raw spaces in the target into %20.
        words = self.raw_requestline.split()
        if len(words) > 3 and words[-1].startswith(b'HTTP/'):
            self.raw_requestline = b' '.join([words[0], b'%20'.join(words[1:-1]), words[-1]]) + b'\r\n'
        return super().parse_request()

    def read_body(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            chunks = []
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline() not in (b'\r\n', b'\n', b''):
                        pass
                    return b''.join(chunks)
                chunks.append(self.rfile.read(size))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def handle_any(self):
        try:
            req = Req(self.command, self.path, self.headers, self.read_body(),
                      'https' if isinstance(self.connection, ssl.SSLSocket) else 'http')
            resp = dispatch(self.store, req)
        except Exception as e:  # report, keep serving
            traceback.print_exc()
            resp = json_resp({'error': type(e).__name__, 'detail': str(e)}, 500)
        self.send_response(resp.status)
        self.send_header('Content-Type', resp.ctype)
        if unquote(urlsplit(self.path).path) in self.store.unsized:
            self.send_header('Connection', 'close')
        else:
            self.send_header('Content-Length', str(len(resp.body)))
        for k, v in resp.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(resp.body)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True

    def finish_request(self, request, client_address):
        if isinstance(request, ssl.SSLSocket):
            try:
                request.do_handshake()  # in the request's thread, so a slow client blocks no one
            except (ssl.SSLError, OSError) as e:
                print('tls handshake failed from %s: %s' % (client_address[0], e), file=sys.stderr)
                return
        super().finish_request(request, client_address)


def watch_parent():
    """Exit when the process that started us goes away."""
    parent = os.getppid()
    while True:
        time.sleep(1)
        if os.getppid() != parent:  # reparented (to 1 or a subreaper): the parent died
            os._exit(0)


def main(argv=None):
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--cert', help='PEM certificate; without it no HTTPS')
    ap.add_argument('--key', help='PEM private key')
    ap.add_argument('--http-port', type=int, default=80)
    ap.add_argument('--https-port', type=int, default=443)
    ap.add_argument('--host', default='127.0.0.1')
    args = ap.parse_args(argv)

    for name in ROUTE_MODULES:
        importlib.import_module(name)
    Handler.store = Store()
    servers = [Server((args.host, args.http_port), Handler)]
    if args.cert:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(args.cert, args.key)
        https = Server((args.host, args.https_port), Handler)
        https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
        servers.append(https)
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    threading.Thread(target=watch_parent, daemon=True).start()
    print('backend ready', flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
